#!/bin/sh
# Builds each folder src/main/c/<library>/ into <out>/lib<library>.so (JNI).
# Usage: build.sh <java-home> <out-dir>
set -e
JH="$1"
OUT="$2"
DIR=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$OUT"
for lib in "$DIR"/*/; do
  [ -d "$lib" ] || continue
  name=$(basename "$lib")
  srcs=$(ls "$lib"*.c 2>/dev/null || true)
  [ -n "$srcs" ] || continue
  gcc -O2 -fPIC -shared -Wall -I"$JH/include" -I"$JH/include/linux" -I"$lib" \
      -o "$OUT/lib$name.so" $srcs -Wl,--as-needed -lnlopt -lgsl -lgslcblas -lm
done
