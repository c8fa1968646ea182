#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (classes into target/classes, res into target/aar/x), links the app's res with every
# AAR's res through Debian's aapt (v1) into R.java and the resource apk that Robolectric loads, and writes a small R per
# library package whose nested classes extend the app's (the same ids).
set -euo pipefail
base=$1; build=$2; framework=$3; asm=$4
aars=$build/aar; x=$aars/x; classes=$build/classes; gen=$build/generated-sources/r
mkdir -p "$x" "$classes" "$gen"
libs=()
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar); d=$x/$name
    if [ ! -f "$d/.done" ] || [ "$aar" -nt "$d/.done" ] || [ "$0" -nt "$d/.done" ]; then
        rm -rf "$d"; mkdir -p "$d"
        unzip -q -o "$aar" -d "$d" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' 2>/dev/null || true
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/MANIFEST.MF' -d "$d/classes"
        done
        case $name in io.github.scwang90.*) [ -d "$d/classes" ] && java -cp "$asm" "$base/build/Jetify.java" "$d/classes";; esac
        if [ -d "$d/res" ]; then
            # aapt v1: ids declared as <item type="id">, "@+id/" before use, no format on android: attrs in styleables
            find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[^/]*/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g; s#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
            find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
        fi
        tr '\n' ' ' < "$d/AndroidManifest.xml" | grep -o 'package="[^"]*"' | head -1 | cut -d'"' -f2 > "$d/package"
        touch "$d/.done"
    fi
    [ -d "$d/classes" ] && cp -r "$d/classes/." "$classes/"
    [ -d "$d/res" ] && libs+=(-S "$d/res")
done
mkdir -p "$build/aapt"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${libs[@]}" \
    -I "$framework" -J "$build/aapt" -F "$build/resources.apk"
app=com.valtatix.biaoyin
mkdir -p "$gen/${app//.//}"
sed 's/public static final class \([a-z]*\) {/public static class \1 {/' "$build/aapt/${app//.//}/R.java" > "$gen/${app//.//}/R.java"
types=$(grep -o 'public static class [a-z]* {' "$gen/${app//.//}/R.java" | awk '{print $4}')
for p in $(cat "$x"/*/package | sort -u); do
    [ "$p" = "$app" ] && continue
    f=$gen/${p//.//}/R.java; mkdir -p "$(dirname "$f")"
    { echo "package $p;"; echo "public final class R {"
      for t in $types; do echo "    public static final class $t extends $app.R.$t {}"; done; echo "}"; } > "$f"
done
