#!/usr/bin/env bash
# Build step run by Maven (generate-sources), after the AARs are copied to target/aar-files:
#  - unpacks each AAR into target/aars/<name>;
#  - copies the sources that are in the build (src/main/java less build/out-of-build.txt) to target/app-src;
#  - puts each AAR's classes (classes.jar and libs/*.jar) into target/classes, where javac and the tests see them;
#  - runs Debian's aapt over src/main/res and the AARs' res/: R for the app and for each library package,
#    with constant ids, and target/resources.ap_, the binary resources that Robolectric loads;
#  - writes com/android/tools/test_config.properties, which points Robolectric at them.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
t=$root/target
framework=/usr/share/android-framework-res/framework-res.apk

# R ids are constants inlined into the classes that use them: compile the tests afresh too
rm -rf "$t/app-src" "$t/gen-r" "$t/test-classes" && mkdir -p "$t/aars" "$t/app-src" "$t/gen-r" "$t/classes" "$t/test-config/com/android/tools"
(cd "$root/src/main/java" && find . -name '*.java' | sed 's|^\./||' | sort \
  | grep -vxF -f <(grep -v '^#' "$root/build/out-of-build.txt" | grep .) \
  | tar cf - -T - | tar xmf - -C "$t/app-src")

for f in "$t"/aar-files/*.aar; do
  d=$t/aars/$(basename "$f" .aar)
  [ -d "$d" ] || unzip -qo "$f" -d "$d"
done
# Debian's aapt is aapt 1: it reads no <id name=".."/> tag (written here as <item type="id" ../>), no id
# used before its @+id (written @+id), and no attribute of constraintlayout 2 (material's time picker: dropped)
grep -rlZ '<id name=' "$t"/aars/*/res/values 2>/dev/null | xargs -0r sed -i 's/<id name="\([^"]*\)" *\/>/<item type="id" name="\1"\/>/g' || true
grep -rlZ '"@id/' "$t"/aars/*/res/layout* 2>/dev/null | xargs -0r sed -i 's|"@id/|"@+id/|g' || true
grep -rlZ 'app:barrierMargin' "$t"/aars/*/res/layout* 2>/dev/null | xargs -0r sed -i 's/app:barrierMargin="[^"]*"//g' || true
res=() packages=()
for aar in "$t"/aars/*/; do
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"
  done
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done
# stubs/res: the resources of the stand-ins for libraries that are not served (Toasty: es.dmoral.toasty)
extra=$(printf '%s\n' "${packages[@]}" com.karumi.dexter es.dmoral.toasty | sort -u | paste -sd:)

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" -S "$root/stubs/res" "${res[@]}" \
  -A "$root/src/main/assets" -I "$framework" --extra-packages "$extra" \
  -J "$t/gen-r" -F "$t/resources.ap_"

cat > "$t/test-config/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.altetix.cscb.cscb
EOF
