#!/usr/bin/env bash
# Maven's generate-sources step: unpacks the aars that Maven copied to target/aars, puts their
# classes on the class paths, compiles the resources of the app and of every aar with Debian's
# aapt (R classes and target/resources.ap_, assets included), writes the file Robolectric reads to
# find them, and makes the backend stub's certificate.
set -euo pipefail
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar

res_args=()
packages=()
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    fi
    # Robolectric's own aars serve the tests only.
    case "$name" in androidx.test*) classes=$T/test-classes ;; *) classes=$T/classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    case "$name" in androidx.test*) continue ;; esac
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    --min-sdk-version 16 --target-sdk-version 25 \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.bridavan.Blouse.designlatest
EOF

# A self-signed certificate for the https hosts the app names, and a trust store that holds it.
if [ ! -f $T/stub-trust.p12 ]; then
    keytool -genkeypair -keyalg RSA -alias stub -dname CN=www.backend-host.example \
        -ext SAN=dns:www.backend-host.example,dns:www.photo-service.example -validity 3650 -storetype PKCS12 \
        -keystore $T/stub-key.p12 -storepass changeit -keypass changeit
    keytool -exportcert -alias stub -keystore $T/stub-key.p12 -storepass changeit -file $T/stub.cer
    keytool -importcert -noprompt -alias stub -file $T/stub.cer -storetype PKCS12 \
        -keystore $T/stub-trust.p12 -storepass changeit
fi
