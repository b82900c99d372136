-- Schema of the commons JDBC tests (run as one multi-statement script on database xtvmw_test_commons).
DROP TABLE IF EXISTS item;
CREATE TABLE item (
  id INT NOT NULL PRIMARY KEY,
  name VARCHAR(64) NOT NULL,
  created DATETIME NULL
) ENGINE=InnoDB;

DROP PROCEDURE IF EXISTS count_items;
CREATE PROCEDURE count_items(IN p_prefix VARCHAR(64), OUT p_count INT)
BEGIN
  SELECT COUNT(*) INTO p_count FROM item WHERE name LIKE CONCAT(p_prefix, '%');
END;

DROP PROCEDURE IF EXISTS item_total;
CREATE PROCEDURE item_total(OUT p_count INT, OUT p_max INT)
BEGIN
  SELECT COUNT(*), COALESCE(MAX(id), 0) INTO p_count, p_max FROM item;
END;
