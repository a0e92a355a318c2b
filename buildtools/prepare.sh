#!/usr/bin/env bash
# Runs in Maven's generate-sources phase: picks the sources in the build, unpacks the AARs
# onto the class paths, and makes R and the resources apk with Debian's aapt.
# $1 = part (leave out what build-excluded.txt names) or all (the whole tree); $2 = the build folder;
# $3 = the list of files left out (build-excluded.txt).
set -euo pipefail
mode=${1:-part}
root=$(pwd); t=${2:-$root/target}
fwres=/usr/share/android-framework-res/framework-res.apk
manifest=$root/src/main/AndroidManifest.xml
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)

# 1. The sources in the build: every file under src/main/java but those build-excluded.txt names
#    (globs relative to src/main/java; ** crosses folders).
inc=$t/generated-sources/included
rm -rf "$inc"; mkdir -p "$inc"
pat=$t/excluded.regex
if [ "$mode" = all ]; then : > "$pat"; else
  sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' "${3:-build-excluded.txt}" |
    sed -e 's/[.+^$()|]/\\&/g' -e 's/\*\*/@@/g' -e 's/\*/[^\/]*/g' -e 's/@@/.*/g' -e 's/^/^/' -e 's/$/$/' > "$pat"
fi
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' |
  { if [ -s "$pat" ]; then grep -v -E -f "$pat" || true; else cat; fi; }) > $t/included.txt
while read -r f; do mkdir -p "$inc/$(dirname "$f")"; ln -s "$root/src/main/java/$f" "$inc/$f"; done < $t/included.txt
echo "sources in the build: $(wc -l < $t/included.txt) of $(cd src/main/java && find . -name '*.java' -o -name '*.kt' | wc -l)"

# 2. AARs: classes.jar and libs/*.jar onto the class path, res and assets kept for aapt.
mkdir -p $t/aar $t/classes $t/test-classes $t/assets
unpack() { # $1 = aar, $2 = classes folder
  local a=$1 d=$t/aar/$(basename "$1" .aar)
  if [ ! -e "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$2"  2>/dev/null || true
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2"  2>/dev/null || true; done
    if [ -d "$d/res" ]; then # three rewrites that Debian's aapt (v1) needs, meaning kept
      cp -r "$d/res" "$d/res1"
      find "$d/res1" -path '*/values*' -name '*.xml' -exec perl -pi -e \
        's|<id name="([^"]*)"\s*/>|<item type="id" name="$1"/>|g; s{<attr\b([^>]*)>}{my $x=$1; $x=~s/\s+format="[^"]*"// if $x=~/name="android:/; "<attr$x>"}ge' {} +
      find "$d/res1" -name '*.xml' ! -path '*/values*' -exec sed -i 's|"@id/|"@+id/|g' {} +
      # android:lStar (API 31) is not in the framework's 29: dropped here, read as lStar (see 3.)
      find "$d/res1" -path '*/values*' -name '*.xml' -exec perl -pi -e 's|<attr name="android:lStar"\s*/>||g' {} +
    fi
    touch "$d/.done"
  fi
}
IFS=: read -r -a rt <<< "$(cat $t/aar-runtime.txt)"
IFS=: read -r -a tt <<< "$(cat $t/aar-test.txt)"
res_args=(); pkgs=()
for a in "${rt[@]}"; do
  [ -n "$a" ] || continue
  unpack "$a" $t/classes
  d=$t/aar/$(basename "$a" .aar)
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  case "$a" in *core-splashscreen*) rm -rf "$d"/res1/values-v31;; esac # attributes of API 31, above the framework's 29
  [ -d "$d/res1" ] && res_args+=(-S "$d/res1")
  [ -n "$p" ] && pkgs+=("$p")
  [ -d "$d/assets" ] && cp -r "$d/assets/." $t/assets/
done
for a in "${tt[@]}"; do
  [ -n "$a" ] || continue
  case ":$(cat $t/aar-runtime.txt):" in *":$a:"*) continue;; esac
  unpack "$a" $t/test-classes
done
[ -d src/main/assets ] && cp -r src/main/assets/. $t/assets/

# 3. R for the app and each library package, and the resources apk.
gen=$t/generated-sources/aapt; rm -rf "$gen"; mkdir -p "$gen"
# the chat module in this tree (com.selrezo.chatSdk) reads the app's resources under its own R
extra=$(printf '%s\n' "${pkgs[@]}" com.selrezo.chatSdk | sort -u | grep -v -x "$app_pkg" | paste -sd: -)
rm -rf $t/res-app; cp -r src/main/res $t/res-app   # aapt (v1) takes no forward "@id/" in layouts
find $t/res-app -name '*.xml' ! -path '*/values*' -exec sed -i 's|"@id/|"@+id/|g' {} +
aapt package -f -m --auto-add-overlay -M "$manifest" -I $fwres -S $t/res-app "${res_args[@]}" \
  -A $t/assets -J "$gen" --extra-packages "$extra" -F $t/resources.ap_
# core's colour lists read android:lStar, which no resource below API 31 sets: the index of lStar
find "$gen" -name R.java -exec perl -pi -e \
  's|(public static final int ColorStateListItem_lStar = (\d+);)|$1 public static final int ColorStateListItem_android_lStar = $2;|' {} +

# 4. Robolectric's settings.
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$t/resources.ap_
android_merged_manifest=$manifest
android_merged_assets=$t/assets
android_custom_package=$app_pkg
P
