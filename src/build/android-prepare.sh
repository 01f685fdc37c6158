#!/usr/bin/env bash
# Usage: android-prepare.sh <basedir> <build-dir> <extra-app-packages, colon separated>
# Unzips the AARs copied by maven-dependency-plugin, merges their classes into
# target/classes, compiles all resources with aapt (v1) and writes Robolectric's
# com/android/tools/test_config.properties.
set -euo pipefail
BASE=$1; T=$2; EXTRA_APP_PKGS=${3:-}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
X=$T/aar-x; GEN=$T/generated-sources/r
rm -rf "$X" "$GEN"; mkdir -p "$X" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"

RES_ARGS=(-S "$BASE/src/main/res")
PKGS=()
[ -n "$EXTRA_APP_PKGS" ] && PKGS+=("$EXTRA_APP_PKGS")
# material first so its overrides win (aapt: first -S wins), then the rest
for aar in $(ls "$T"/aar/*.aar | sort | awk '/material/{print; next}{rest=rest $0 "\n"} END{printf "%s", rest}'); do
  n=$(basename "$aar" .aar); d=$X/$n
  unzip -qo "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    # exit 11 = "excluded filename not matched": fine
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/versions/*' 'module-info.class' || [ $? -eq 11 ]; fi
  done
  if [[ $n == com.android.support.* ]]; then
    # pre-AndroidX support libs: their res duplicate androidx.core's with other formats; only generate their R
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  elif [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; then
    RES_ARGS+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

# rewrite aapt2-only syntax (macro, <id>, API>=30 qualifiers, android:lStar) for aapt v1
REMOVED_ATTRS_FILE=$X/removed-attrs.txt python3 "$(dirname "$0")/fixres.py" $(printf '%s\n' "${RES_ARGS[@]}" | grep -v -- '^-S$' | tail -n +2)

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" "${RES_ARGS[@]}" \
  -I "$FRAMEWORK" -J "$GEN" -F "$T/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")"

# styleables that lost android:lStar get it back (real id) in every R.java
python3 "$(dirname "$0")/fixr.py" "$X/removed-attrs.txt" "$GEN"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.jalsarel.mygirlfriend
PROPS
echo "aapt: $(( ${#RES_ARGS[@]} / 2 )) res dirs, packages: ${PKGS[*]}"
