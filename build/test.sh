#!/usr/bin/env bash
# Runs every test as .ci/run does: starts the stand-in for the bank's servers (stubs/bank-server/run.sh),
# runs `mvn -B test` (arguments are passed on), stops the stand-in, and exits with mvn's exit code.
set -euo pipefail
cd "$(dirname "$0")/.."
stubs/bank-server/run.sh start
trap 'stubs/bank-server/run.sh stop' EXIT
mvn -B test "$@"
