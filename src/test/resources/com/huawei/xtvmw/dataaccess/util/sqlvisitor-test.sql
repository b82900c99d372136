-- Table searched by SqlVisitorTest (database sqlvisitor_test).
CREATE TABLE program (
    prog_id VARCHAR(16) NOT NULL PRIMARY KEY,
    prog_name VARCHAR(64),
    prog_level INT
);

INSERT INTO program (prog_id, prog_name, prog_level) VALUES
    ('p1', 'O''Neil', 1),
    ('p2', 'O''Neil', 2),
    ('p3', 'news', 3),
    ('p4', 'sport', 2),
    ('p5', 'film', 5),
    ('p6', NULL, 0);
