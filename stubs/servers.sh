#!/usr/bin/env bash
# Stand-in (stubs/) for the servers the tools run against: starts, where not running, the
# tracker's MariaDB (database redmine, user redmine_user, schema stubs/redmine.sql) and the H2 TCP
# server on localhost:1972 that stands in for the Gercon Cache server (database sistemas, user
# _system, password SYS, table stubs/gercon.sql). Run from the checkout after
# `mvn dependency:copy-dependencies`, which brings H2 into target/dependency.
set -eu
cd "$(dirname "$0")/.."

if ! mysqladmin ping >/dev/null 2>&1; then
	mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
	(mysqld_safe >/dev/null 2>&1 &)
	for i in $(seq 60); do mysqladmin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mysql -uroot <<SQL
CREATE DATABASE IF NOT EXISTS redmine;
CREATE USER IF NOT EXISTS 'redmine_user'@'%' IDENTIFIED BY 'PASSWORD_PLACEHOLDER';
GRANT ALL ON redmine.* TO 'redmine_user'@'%';
SQL
mysql -uroot redmine < stubs/redmine.sql

h2=$(ls target/dependency/h2-*.jar)
data=target/gercon-h2
if ! (exec 3<>/dev/tcp/127.0.0.1/1972) 2>/dev/null; then
	mkdir -p "$data"
	java -cp "$h2" org.h2.tools.RunScript -url "jdbc:h2:$PWD/$data/sistemas" -user _system -password SYS -script stubs/gercon.sql
	nohup java -cp "$h2" org.h2.tools.Server -tcp -tcpPort 1972 -baseDir "$PWD/$data" >"$data/server.log" 2>&1 &
	for i in $(seq 30); do (exec 3<>/dev/tcp/127.0.0.1/1972) 2>/dev/null && break; sleep 1; done
fi
echo "servers: MariaDB on localhost:3306, Gercon stand-in (H2) on localhost:1972"
