#!/usr/bin/env bash
# The start command: starts the stand-in for the bank's servers (stubs/bank-server/run.sh) and walks the
# app under Robolectric as a person would (StartWalk, a test that runs only with -Dcscb.walk=true):
# the launcher SS, the pre-login screen SSS with the stand-in's bank config, MPIN login of Asha Kulkarni
# (a wrong MPIN first, then 246810) and the home screen with her accounts. Each screen's visible texts
# are printed; they and a PNG of each screen are in target/screens/. Arguments are passed on to mvn.
set -euo pipefail
cd "$(dirname "$0")/.."
rm -rf target/screens
stubs/bank-server/run.sh start
trap 'stubs/bank-server/run.sh stop' EXIT
mvn -B test -Dtest=StartWalk -Dcscb.walk=true -Dsurefire.failIfNoSpecifiedTests=false "$@"
cat target/screens/walk.txt
ls target/screens/*.png
