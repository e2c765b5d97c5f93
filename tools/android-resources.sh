#!/usr/bin/env bash
# Explodes the project's AAR dependencies, puts their classes on the class path,
# and runs Debian's aapt (v1) to make R.java files and a resource apk for Robolectric.
#
# Called by exec-maven-plugin at generate-sources:
#   android-resources.sh <project.basedir> <project.build.directory>
# Input: <build dir>/aar-dependencies.txt, written before by `dependency:list`
#        (includeTypes=aar, outputAbsoluteArtifactFilename=true).
# Environment (optional): AAPT, ANDROID_FRAMEWORK_RES, SKIP_R_PACKAGES (':'-separated
# packages whose R.java is committed in src/main/java and must not be generated).
set -euo pipefail

BASEDIR=${1:?project basedir}
TARGET=${2:?project build directory}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
SKIP_R_PACKAGES=${SKIP_R_PACKAGES:-androidx.core}

MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets
DEPS=$TARGET/aar-dependencies.txt
AARS=$TARGET/aars
GEN=$TARGET/generated-sources/aapt
APK=$TARGET/resources.apk
CLASSES=$TARGET/classes
TEST_CLASSES=$TARGET/test-classes

command -v "$AAPT" >/dev/null || { echo "error: '$AAPT' not found; run: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "error: $FRAMEWORK_RES missing; run: apt-get install -y android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "error: unzip not found; run: apt-get install -y unzip" >&2; exit 1; }
[ -f "$DEPS" ] || { echo "error: $DEPS missing (dependency:list must run first)" >&2; exit 1; }

package_of() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }
APP_PACKAGE=$(package_of "$MANIFEST")

res_args=()
packages=()
mkdir -p "$AARS" "$CLASSES" "$TEST_CLASSES" "$GEN"

# Lines look like: "   group:artifact:aar:version:scope:/abs/path.aar" (classifier adds a field).
while IFS= read -r line; do
  line=${line#"${line%%[![:space:]]*}"}
  case "$line" in *.aar) ;; *) continue ;; esac
  coords=${line%%:/*}                 # everything before the absolute path
  file=/${line#*:/}
  scope=${coords##*:}
  IFS=: read -r group artifact _ <<<"$coords"
  version=${coords%:*}; version=${version##*:}
  name=$group.$artifact-$version
  dir=$AARS/$name
  if [ ! -f "$dir/.exploded" ] || [ "$file" -nt "$dir/.exploded" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$file" -d "$dir"
    touch "$dir/.exploded"
  fi
  if [ "$scope" = test ]; then dest=$TEST_CLASSES; else dest=$CLASSES; fi
  if [ ! -f "$dir/.classes-$scope" ]; then
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
    done
    rm -f "$dest/META-INF/MANIFEST.MF"
    touch "$dir/.classes-$scope"
  fi
  [ "$scope" = test ] && continue
  if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f -print -quit)" ]; then
    res_args+=(-S "$dir/res")
  fi
  pkg=$(package_of "$dir/AndroidManifest.xml")
  if [ -s "$dir/R.txt" ] && [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] \
     && [[ ":$SKIP_R_PACKAGES:" != *":$pkg:"* ]]; then
    packages+=("$pkg")
  fi
done < "$DEPS"

app_args=()
[ -d "$APP_RES" ] && app_args+=(-S "$APP_RES")
[ -d "$APP_ASSETS" ] && app_args+=(-A "$APP_ASSETS")
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

rm -rf "$GEN"; mkdir -p "$GEN"
set -x
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  "${app_args[@]}" "${res_args[@]}" \
  -J "$GEN" \
  --extra-packages "$extra" \
  -F "$APK"
{ set +x; } 2>/dev/null

# Robolectric's "build system API": read from the test class path.
mkdir -p "$TEST_CLASSES/com/android/tools"
cat > "$TEST_CLASSES/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PACKAGE
EOF
echo "aapt: R.java for $APP_PACKAGE:$extra -> $GEN; resources -> $APK"
