#!/usr/bin/env bash
# The start command (stand-in for a device): builds the app, then boots it under Robolectric with
# stubs/start/StartCommand. Actions come from the file given as the first argument, or from stdin.
set -euo pipefail
cd "$(dirname "$0")/../.."
mvn -q test-compile
mvn -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/start/classpath.txt >/dev/null
mkdir -p target/start/classes
# The device's data volume (Environment.getDataDirectory()); the start command gives it this machine's sizes.
export ANDROID_DATA="$PWD/target/start/data"
mkdir -p "$ANDROID_DATA"
cp="target/classes:target/test-classes:$(cat target/start/classpath.txt)"
javac -nowarn -d target/start/classes -cp "$cp" stubs/start/StartCommand.java
# Ahead of the tests' own settings (a plain Application for part tests): the manifest's Application.
echo "sdk=35" > target/start/classes/robolectric.properties
exec java -Drobolectric.usePreinstrumentedJars=false -Xmx3g --add-opens java.base/java.io=ALL-UNNAMED -cp "target/start/classes:$cp" start.StartCommand "$@"
