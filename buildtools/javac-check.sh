#!/usr/bin/env bash
# Compiles the given Java files (paths under the repo) against the libraries, with the whole
# tree's Java sources on the source path, and prints javac's errors. Run `mvn compile` once first.
# Classes that only Kotlin files declare show as "cannot find symbol" here.
set -uo pipefail
t=${BUILD_DIR:-target}
out=$(mktemp -d)
javac -proc:none -nowarn -Xmaxerrs 100000 -implicit:none -d "$out" \
  -cp "$t/classes:$(cat $t/jars.txt)" \
  -sourcepath "src/main/java:stubs/java:$t/generated-sources/aapt" "$@" 2>&1
rm -rf "$out"
