#!/usr/bin/env bash
# Unpacks each AAR in $1/aar: its classes into $1/classes, its res/ into $1/aar-res/<name>,
# and its package name into $1/aar-packages.txt (aapt makes an R class for each).
set -euo pipefail
target=$1
rm -rf "$target/aar-res" "$target/aar-tmp"
mkdir -p "$target/classes" "$target/aar-res" "$target/aar-tmp"
: > "$target/aar-packages.txt"
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    tmp="$target/aar-tmp/$name"
    mkdir -p "$tmp"
    (cd "$tmp" && jar xf "$aar")
    if [ -f "$tmp/classes.jar" ]; then
        (cd "$target/classes" && jar xf "$tmp/classes.jar")
    fi
    for lib in "$tmp"/libs/*.jar; do
        [ -f "$lib" ] && (cd "$target/classes" && jar xf "$lib")
    done
    if [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then
        # Debian's aapt (Android 10) knows <item type="id">, not the <id> tag of newer AARs
        find "$tmp/res" -name '*.xml' -path '*/values*' -exec sed -i 's|<id name=|<item type="id" name=|g' {} +
        mv "$tmp/res" "$target/aar-res/$name"
        sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -n 1 >> "$target/aar-packages.txt"
    fi
done
rm -rf "$target/classes/META-INF" "$target/aar-tmp"
