#!/usr/bin/env bash
# Run by Maven at generate-sources: puts the classes of the .aar libraries into target/classes,
# makes R and the resources apk with Debian's aapt, and makes the stub server's TLS key.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
unpacked=$target/aars-unpacked
mkdir -p "$unpacked" "$target/classes" "$target/generated-sources/r"

res_args=()
packages=com.preference
for aar in "$target"/aars/*.aar; do
    dir=$unpacked/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        # Debian's aapt wants <item type="id"> where newer aars write <id>.
        find "$dir" -path '*/res/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[^>]*/>#<item type="id" name="\1"/>#g' {} +
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && (cd "$target/classes" && jar xf "$jar")
        done
        rm -rf "$target/classes/META-INF"
    fi
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    package=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$package" ] && packages=$packages:$package
done

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" \
    -J "$target/generated-sources/r" \
    --extra-packages "$packages" \
    -F "$target/resources.ap_"

tls=$target/stub-tls
if [ ! -f "$tls/trust.p12" ]; then
    mkdir -p "$tls"
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=server.example \
        -ext SAN=dns:motivation-api.example,dns:server.example,dns:localhost,ip:127.0.0.1 \
        -keystore "$tls/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
    keytool -exportcert -alias stub -keystore "$tls/server.p12" -storepass changeit -file "$tls/stub.cer"
    keytool -importcert -noprompt -alias stub -file "$tls/stub.cer" \
        -keystore "$tls/trust.p12" -storetype PKCS12 -storepass changeit
fi
