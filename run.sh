#!/bin/sh
# The program's start under Robolectric: ./run.sh [activity class]   (commands on standard input)
# Starts the local API and IM servers unless API_ORIGIN names a running API server.
cd "$(dirname "$0")" || exit 1
mvn -q test-compile dependency:build-classpath -Dmdep.outputFile=target/test.cp -Dmdep.includeScope=test >&2 || exit 1
exec java -Drobolectric.usePreinstrumentedJars=false -Drobolectric.bindRealServices=true -Drobolectric.windowManager.useRequestedSize=true -Xmx3g --add-opens java.base/java.io=ALL-UNNAMED \
    -cp "target/test-classes:target/classes:$(cat target/test.cp)" unnamed.ProgramStart "$@"
