#!/usr/bin/env bash
# Makes the replacement API server's self-signed certificate (for the hosts in stubs/server/hosts)
# and a trust store holding only it, under target/tls (kept if present). Run by Maven before the tests.
# Also writes target/tls/hosts, the JVM's hosts file: stubs/server/hosts with the API hosts on the
# loopback address given as second argument (Maven property server.ip), or with "auto" on one of
# this checkout's own (127.x.y.z from its path), so that test runs of several checkouts on one
# machine each bind their own address on port 443.
set -euo pipefail
dir="${1:-target}/tls"
address="${2:-auto}"
mkdir -p "$dir"
if [ "$address" = auto ]; then
  sum=$(cd "$(dirname "$0")/../.." && pwd | cksum | cut -d' ' -f1)
  address="127.$(( sum / 65536 % 254 + 1 )).$(( sum / 256 % 256 )).$(( sum % 254 + 1 ))"
fi
sed "/localhost/!s/^127\.0\.0\.1 /$address /" "$(dirname "$0")/hosts" > "$dir/hosts"
[ -s "$dir/truststore.p12" ] && exit 0
rm -f "$dir/server.p12" "$dir/server.pem"
hosts=$(grep -v '^#' "$(dirname "$0")/hosts" | tr -s ' \t' '\n' | grep -v '^127\.' | sort -u | sed 's/^/dns:/' | paste -sd, -)
keytool -genkeypair -noprompt -alias api -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.test \
  -ext "SAN=$hosts,ip:127.0.0.1" -storetype PKCS12 -keystore "$dir/server.p12" -storepass changeit -keypass changeit
keytool -exportcert -rfc -alias api -keystore "$dir/server.p12" -storepass changeit -file "$dir/server.pem"
keytool -importcert -noprompt -alias api -file "$dir/server.pem" -storetype PKCS12 -keystore "$dir/truststore.p12" -storepass changeit
