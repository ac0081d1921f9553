#!/usr/bin/env bash
# Unpacks the androidx AARs and compiles the app's resources with Debian's aapt.
# Called by Maven in generate-sources with the build folder (target) as its argument.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)

unpack() { # unpack AAR_FOLDER OUT_FOLDER CLASSES_FOLDER
    mkdir -p "$3"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir=$2/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$3"
        for jar in "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d "$3"
        done
    done
    rm -rf "$3/META-INF"
}
unpack "$target/aars" "$target/aar" "$target/classes"
unpack "$target/test-aars" "$target/test-aar" "$target/test-aar-classes"

res=(-S "$base/src/main/res")
packages=()
for dir in "$target"/aar/*; do
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    [ -d "$dir/res" ] || continue
    # aapt1 does not know aapt2's <id name="x"/>.
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
    res+=(-S "$dir/res")
done

out=$target/generated-sources/r
rm -rf "$out" && mkdir -p "$out"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$out" -F "$target/resources.ap_"
# The project's own hand-written R.java is the one that compiles.
rm -f "$out/com/app/speedup/R.java"
