#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars and target/test-aars, puts their classes beside
# the app's own (target/classes, target/test-classes), and links the app's resources with theirs
# (Debian's aapt): R.java for the app, for com.melrovex.deltagare.dsm and for each library package,
# and the resource package that Robolectric loads (src/test/resources/com/android/tools).
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")" && pwd)
res=(-S "$base/src/main/res")
packages=com.melrovex.deltagare.dsm
unpack() { # aar, folder for its classes
  local dir=${1%.aar}
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && (cd "$dir" && jar xf "$1")
    # this aapt reads ids only in their older form: <item type="id" name="..."/>
    if [ -d "$dir/res" ]; then find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i 's|<id name=|<item type="id" name=|g' {} +; fi
  fi
  local marker=$2/.$(basename "$dir")
  if [ ! -e "$marker" ]; then
    mkdir -p "$2" && (cd "$2" && jar xf "$dir/classes.jar" && rm -rf META-INF) && touch "$marker"
  fi
}
for aar in "$target"/test-aars/*.aar; do unpack "$aar" "$target/test-classes"; done
for aar in "$target"/aars/*.aar; do
  unpack "$aar" "$target/classes"
  dir=${aar%.aar}
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  if [ -n "$package" ]; then packages+=":$package"; fi
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$packages"
