#!/usr/bin/env bash
# Links ../src/main/res (and assets) with the AARs' res/ into target/resources.ap_ for Robolectric
# and writes R for the app package, every package the code imports R from, and the AARs' packages.
set -euo pipefail
target=$1
libs=$2
root=$(cd "$(dirname "$0")/.." && pwd)
packages=com.common.anti_addiction:com.common.appupdate:com.common.common:com.common.common.baseview:com.common.common.interior:com.common.common.nonet:com.common.feedback:com.common.lib_feed_base:com.common.pay:com.common.privacyv2:com.common.update:com.lorlatra.common.dbtcertification:com.lorlatra.common.privacyv2:com.tallara.feedback:com.tallara.update:com.weltaria.common:com.weltaria.game
for p in $(cat "$libs/aar-packages.txt"); do packages="$packages:$p"; done
res=(-S "$root/src/main/res")
for d in "$libs"/aar-res/*; do res+=(-S "$d"); done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$packages"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.common.game
PROPS
