#!/usr/bin/env bash
# Starts the app under Robolectric (its host here) with the SOAP stand-in serving: the launcher
# activity, past the splash delay; prints the activity reached and writes target/screenshot.png.
set -euo pipefail
cd "$(dirname "$0")/.."
python3 stubs/soap-service/server.py --port 8089 & server=$!
trap 'kill $server 2>/dev/null' EXIT
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
