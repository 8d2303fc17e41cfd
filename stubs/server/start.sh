#!/bin/sh
# Starts the local API server on 127.0.0.1: stubs/server/start.sh [port]   (0 = a free port)
cd "$(dirname "$0")/../.." || exit 1
mvn -q compile dependency:build-classpath -Dmdep.outputFile=target/server.cp >/dev/null || exit 1
exec java -cp "target/classes:$(cat target/server.cp)" server.ApiServer "${1:-8080}" stubs/server/data target/server-files
