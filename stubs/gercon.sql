-- Stand-in (stubs/) for the Gercon table that the release-note tools fill, in H2 database "sistemas".
CREATE TABLE IF NOT EXISTS CRedMineAcesso (
	job VARCHAR(255),
	tipo VARCHAR(10),
	parametro1 VARCHAR, parametro2 VARCHAR, parametro3 VARCHAR,
	parametro4 VARCHAR, parametro5 VARCHAR, parametro6 VARCHAR,
	parametro7 VARCHAR, parametro8 VARCHAR, parametro9 VARCHAR
);
