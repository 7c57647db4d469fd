#!/bin/bash
# Installs MariaDB (Debian's packages) if missing, starts it, creates the database and its
# user and loads the schema, the standard fields (fields.sql) and the mail server presets
# (mailservers.sql). Safe to run again.
#   db/setup.sh            the database "logs" (or $LOGS_DB); the schema is loaded only when it has no tables
#   db/setup.sh --fresh    drops and recreates the database first (the tests use "logs_test")
set -e
DB=${LOGS_DB:-logs}
HERE=$(cd "$(dirname "$0")" && pwd)
if ! command -v mysqld >/dev/null || ! command -v mysqldump >/dev/null; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server mariadb-client >/dev/null
fi
if ! mysqladmin -uroot status >/dev/null 2>&1; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
    (service mariadb start || (mysqld_safe >/dev/null 2>&1 &)) >/dev/null 2>&1 || true
    for i in $(seq 1 60); do mysqladmin -uroot status >/dev/null 2>&1 && break; sleep 1; done
fi
if [ "$1" = "--fresh" ]; then
    mysql -uroot -e "DROP DATABASE IF EXISTS \`$DB\`"
fi
mysql -uroot -e "CREATE DATABASE IF NOT EXISTS \`$DB\` DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'logs'@'localhost' IDENTIFIED BY 'logs';
CREATE USER IF NOT EXISTS 'logs'@'127.0.0.1' IDENTIFIED BY 'logs';
GRANT ALL ON \`$DB\`.* TO 'logs'@'localhost';
GRANT ALL ON \`$DB\`.* TO 'logs'@'127.0.0.1';"
if [ "$(mysql -uroot -N -e "SELECT COUNT(*) FROM information_schema.tables WHERE table_schema='$DB'")" = "0" ]; then
    mysql -uroot "$DB" < "$HERE/schema.sql"
    mysql -uroot "$DB" < "$HERE/fields.sql"
    mysql -uroot "$DB" < "$HERE/mailservers.sql"
fi
