PRAGMA user_version = 19;
CREATE TABLE settings (_id INTEGER PRIMARY KEY, lemons INTEGER, rate_us INTEGER, day INTEGER, time_game1 INTEGER, time_game2 INTEGER, time_game3 INTEGER, game1_bg INTEGER, game2_bg INTEGER, game3_bg INTEGER);
INSERT INTO settings VALUES (1, 0, 0, 0, 0, 0, 0, 0, 0, 0);
CREATE TABLE slovari (_id INTEGER PRIMARY KEY, title TEXT, type INTEGER, cat TEXT, its_new INTEGER);
CREATE TABLE slova (_id INTEGER PRIMARY KEY, word TEXT, translation TEXT, cat TEXT, selected INTEGER DEFAULT 0, learnd INTEGER DEFAULT 0);
CREATE TABLE razgovornik (_id INTEGER PRIMARY KEY, title TEXT, note TEXT, cat TEXT, vip INTEGER);
CREATE TABLE frazy (_id INTEGER PRIMARY KEY, phrase TEXT, translation TEXT, mp3 TEXT, cat TEXT, selected INTEGER DEFAULT 0, learnd INTEGER DEFAULT 0);
CREATE TABLE grammar (_id INTEGER PRIMARY KEY, title TEXT, its_selected INTEGER DEFAULT 0, its_vip INTEGER DEFAULT 0);
