#!/usr/bin/env bash
# Makes the local MariaDB ready for the application and its tests: installs mariadb-server where
# it is missing, starts a local instance if none answers, and creates each database and user that
# the settings name (src/main/resources and src/test/resources application*.properties).
# Only the local socket is used.
set -euo pipefail
cd "$(dirname "$0")/.."

if ! command -v mariadbd >/dev/null 2>&1 && ! command -v mysqld >/dev/null 2>&1; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi

if ! mariadb-admin ping >/dev/null 2>&1; then
    service mariadb start >/dev/null 2>&1 || (mysqld_safe >/dev/null 2>&1 &)
    for _ in $(seq 1 60); do
        mariadb-admin ping >/dev/null 2>&1 && break
        sleep 1
    done
fi

# Each url key of a settings file names one database; its username and password keys, or else
# those of the main settings, name the user.
for file in src/main/resources/application*.properties src/test/resources/application*.properties; do
    [ -f "$file" ] || continue
    for prefix in $(sed -n 's/^\(.*\)\.url=jdbc:mariadb:.*$/\1/p' "$file"); do
        value() {
            local v
            v=$(sed -n "s/^$prefix\.$1=//p" "$file")
            [ -n "$v" ] || v=$(sed -n "s/^$prefix\.$1=//p" src/main/resources/application.properties)
            echo "$v"
        }
        db=$(value url | sed 's|.*/\([A-Za-z0-9_]*\).*|\1|')
        user=$(value username)
        password=$(value password)
        mariadb -u root <<SQL
CREATE DATABASE IF NOT EXISTS \`$db\`;
CREATE USER IF NOT EXISTS '$user'@'localhost' IDENTIFIED BY '$password';
GRANT ALL PRIVILEGES ON \`$db\`.* TO '$user'@'localhost';
SQL
    done
done
