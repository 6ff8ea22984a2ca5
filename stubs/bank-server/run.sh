#!/usr/bin/env bash
# Starts and stops the stand-in for the bank's servers (stubs/bank-server) on port 443 of a loopback address:
# 127.0.0.1, or the address in BANK_STUB_ADDRESS (e.g. 127.0.0.2, so that two checkouts on one machine can run
# their tests side by side).
#   run.sh start  builds it if needed; makes in target/tls (again whenever the app names other hosts) a
#                 self-signed certificate for every https host the app's sources name (*.example and
#                 postalpincode.in) and a trust store holding it (truststore.p12), and writes a JVM hosts file
#                 mapping those names to the address (hosts); starts the server in the background and waits
#                 until it answers. Its log is target/server.log; the SMS it sends (the OTPs) are lines of
#                 target/sms.log.
#   run.sh stop   ends the server that run.sh start started.
set -euo pipefail
cd "$(dirname "$0")"
tls=target/tls pass=bankstub pidfile=target/server.pid addr=${BANK_STUB_ADDRESS:-127.0.0.1}

build() {
  if [ ! -f target/built ] || [ -n "$(find pom.xml src -newer target/built -print -quit)" ]; then
    mvn -q -B -o compile 2>/dev/null || mvn -q -B compile
    touch target/built
  fi
}

certificate() {
  mkdir -p $tls
  grep -rhoE 'https://[A-Za-z0-9.-]+' ../../src/main/java | sed 's|https://||' \
    | grep -E '\.example$|^postalpincode\.in$' | sort -u > $tls/hosts.new
  if ! cmp -s $tls/hosts.new $tls/hosts.list || [ ! -f $tls/truststore.p12 ]; then
    rm -f $tls/server.p12 $tls/truststore.p12
    keytool -genkeypair -keystore $tls/server.p12 -storetype PKCS12 -storepass $pass -alias bank -keyalg RSA \
      -keysize 2048 -validity 3650 -dname "CN=bank.example, O=Bank server stand-in" \
      -ext "SAN=$(sed 's/^/dns:/' $tls/hosts.new | paste -sd,)" 2>/dev/null
    keytool -exportcert -keystore $tls/server.p12 -storepass $pass -alias bank -rfc -file $tls/server.pem 2>/dev/null
    keytool -importcert -noprompt -keystore $tls/truststore.p12 -storetype PKCS12 -storepass $pass -alias bank \
      -file $tls/server.pem 2>/dev/null
  fi
  mv $tls/hosts.new $tls/hosts.list
  { echo "127.0.0.1 localhost $(hostname)"; sed "s/^/$addr /" $tls/hosts.list; } > $tls/hosts
}

running() {
  [ -f $pidfile ] && kill -0 "$(cat $pidfile)" 2>/dev/null
}

start() {
  build
  certificate
  if running; then
    echo "bank server already running (pid $(cat $pidfile))"
    return
  fi
  : > target/server.log
  : > target/sms.log
  java -Dbank.address=$addr -cp "target/classes:$(ls target/lib/*.jar | paste -sd:)" bankstub.BankServer >> target/server.log 2>&1 &
  echo $! > $pidfile
  for _ in $(seq 1 150); do
    if grep -q 'listening on' target/server.log && (exec 3<>/dev/tcp/$addr/443) 2>/dev/null; then
      echo "bank server up on https://$addr:443 (pid $(cat $pidfile), log $PWD/target/server.log)"
      return
    fi
    running || break
    sleep 0.2
  done
  echo "bank server did not start:" >&2
  tail -20 target/server.log >&2
  stop
  exit 1
}

stop() {
  if running; then
    pid=$(cat $pidfile)
    kill "$pid"
    for _ in $(seq 1 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
    echo "bank server stopped"
  fi
  rm -f $pidfile
}

case "${1:-}" in
  start) start ;;
  stop) stop ;;
  *) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
