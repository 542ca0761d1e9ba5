#!/usr/bin/env bash
# Starts the program: builds, then runs the phone stand-in (backend stand-in + the app under Robolectric).
# Commands come from the file given as $1, or from standard input.
set -e
[ $# -gt 0 ] && set -- "$(realpath "$1")"
cd "$(dirname "$0")/../.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/phone-cp.txt >&2
# As on Android's runtime, a class naming one that is missing still loads and fails only where it uses it
# (Glide tries the optional appcompat library and goes on without it): no verification of the app's classes.
exec java -Drobolectric.usePreinstrumentedJars=false -Xmx3g -XX:+UnlockDiagnosticVMOptions -XX:-BytecodeVerificationRemote \
    -cp "target/test-classes:target/classes:$(cat target/phone-cp.txt)" com.ralnodor.passenger.phone.Phone "$@"
