#!/usr/bin/env bash
# Does for Maven what the Android Gradle plugin would do before javac and Robolectric:
#  1. unpacks every AAR that Maven resolved (list from dependency:build-classpath) and puts its
#     classes.jar (and libs/*.jar) into target/classes, so they are on the compile and test class paths;
#  2. makes the AARs' res/ readable by aapt v1 (Debian's aapt, Android 10) and links them with the
#     app's res/ against the API-29 framework-res.apk: R.java for the app package and for every
#     library package that has resources, and a resource APK (.ap_) with the manifest and assets;
#  3. writes com/android/tools/test_config.properties into target/test-classes for Robolectric.
# Usage: android-res.sh <project dir> <build dir> <file with the AAR paths, ':'-separated>
set -euo pipefail
BASE=$1 OUT=$2 AAR_LIST=$3
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found: apt-get install unzip" >&2; exit 1; }

MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_PACKAGE=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
W=$OUT/android
rm -rf "$W"
mkdir -p "$W/aar" "$W/res" "$W/assets" "$W/gen" "$W/ids/values" "$OUT/classes" \
         "$OUT/test-classes/com/android/tools"

RES_DIRS=("$BASE/src/main/res" "$BASE/stubs/res")   # first = highest priority; stubs/res: the stand-ins' own
PACKAGES=()
[ -d "$BASE/src/main/assets" ] && cp -r "$BASE/src/main/assets/." "$W/assets/"

IFS=: read -r -a AARS < "$AAR_LIST" || true   # the file has no final newline
i=0
for aar in "${AARS[@]}"; do
  [ -n "$aar" ] || continue
  i=$((i + 1))
  name=$(printf '%02d-%s' "$i" "$(basename "$aar" .aar)")   # numbered: artifactIds may repeat
  d=$W/aar/$name
  unzip -q -o "$aar" -d "$d"
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$OUT/classes"
  done
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$W/assets/"
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    cp -r "$d/res" "$W/res/$name"
    RES_DIRS+=("$W/res/$name")
    PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

# aapt v1 does not know two things that AAR resources (written for aapt2) use:
#  <id name="x"/> (aapt v1 wants <item type="id" name="x"/>), and a format= on an android: attribute
#  inside <declare-styleable> ("Attribute "android:alpha" has already been defined").
find "$W/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
# aapt v1 cannot resolve "@id/x" written before the "@+id/x" that creates it (material's layouts
# do that): declare every @+id once in a values file of lowest priority.
{ echo '<resources>'
  { grep -rshoE '@\+id/[A-Za-z0-9_]+' "${RES_DIRS[@]}" || true; } | sort -u \
    | sed -E 's#@\+id/(.*)#  <item type="id" name="\1"/>#'
  echo '</resources>'; } > "$W/ids/values/ids.xml"

S_ARGS=()
for r in "${RES_DIRS[@]}" "$W/ids"; do [ -d "$r" ] && S_ARGS+=(-S "$r"); done
EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
set -x
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${S_ARGS[@]}" -A "$W/assets" \
  -I "$FRAMEWORK" ${EXTRA:+--extra-packages "$EXTRA"} \
  -J "$W/gen" -F "$W/resources.ap_"
{ set +x; } 2>/dev/null

cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$W/resources.ap_
android_custom_package=$APP_PACKAGE
EOF
echo "android-res.sh: ${#AARS[@]} AARs, R classes for $APP_PACKAGE and ${#PACKAGES[@]} library packages"
