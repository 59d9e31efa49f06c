#!/usr/bin/env bash
# Makes the replacement API server's self-signed certificate (for the hosts in stubs/server/hosts)
# and a trust store holding only it, under target/tls. Run by Maven before the tests; kept if present.
set -euo pipefail
dir="${1:-target}/tls"
[ -s "$dir/truststore.p12" ] && exit 0
mkdir -p "$dir"
rm -f "$dir/server.p12" "$dir/server.pem"
hosts=$(grep -v '^#' "$(dirname "$0")/hosts" | tr -s ' \t' '\n' | grep -v '^127\.' | sort -u | sed 's/^/dns:/' | paste -sd, -)
keytool -genkeypair -noprompt -alias api -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.test \
  -ext "SAN=$hosts,ip:127.0.0.1" -storetype PKCS12 -keystore "$dir/server.p12" -storepass changeit -keypass changeit
keytool -exportcert -rfc -alias api -keystore "$dir/server.p12" -storepass changeit -file "$dir/server.pem"
keytool -importcert -noprompt -alias api -file "$dir/server.pem" -storetype PKCS12 -keystore "$dir/truststore.p12" -storepass changeit
