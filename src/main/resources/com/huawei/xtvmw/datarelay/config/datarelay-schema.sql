-- Relay tables (MariaDB), used through datarelaysql.properties.
-- Create the database first, e.g.  CREATE DATABASE IF NOT EXISTS datarelay;

-- events to dispatch; payload is the timestamp of their distributeinfo rows
CREATE TABLE IF NOT EXISTS distribute_event (
  id BIGINT NOT NULL PRIMARY KEY,
  event_type VARCHAR(64),
  topic VARCHAR(128),
  sender VARCHAR(128),
  target VARCHAR(128),
  priority INT,
  timetolive BIGINT,
  transport INT,
  payload BIGINT,
  createtime CHAR(14),
  dr_group VARCHAR(128),
  dr_server VARCHAR(128),
  KEY idx_event_payload (payload)
);

-- one task per event and client group
CREATE TABLE IF NOT EXISTS distribute_task (
  event_id BIGINT NOT NULL,
  server VARCHAR(128),
  client VARCHAR(128) NOT NULL,
  state INT,
  PRIMARY KEY (event_id, client)
);

-- entities of an event, grouped by its timestamp
CREATE TABLE IF NOT EXISTS distributeinfo (
  group_number BIGINT NOT NULL,
  topic VARCHAR(128),
  entity VARCHAR(256),
  operateType INT,
  KEY idx_info_group (group_number)
);

-- messages kept for each client group
CREATE TABLE IF NOT EXISTS drcmessageinfo (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  componentid VARCHAR(128),
  topic VARCHAR(128),
  entity VARCHAR(256),
  starttime VARCHAR(32),
  operatetype INT
);

-- servers of a server group, clients of a client group (with the URL they are reached at)
CREATE TABLE IF NOT EXISTS drs_group (
  group_id VARCHAR(128) NOT NULL,
  component_id VARCHAR(128) NOT NULL,
  service_url VARCHAR(256),
  PRIMARY KEY (group_id, component_id)
);
CREATE TABLE IF NOT EXISTS drc_group (
  group_id VARCHAR(128) NOT NULL,
  component_id VARCHAR(128) NOT NULL,
  service_url VARCHAR(256),
  PRIMARY KEY (group_id, component_id)
);

-- client groups registered with a server group
CREATE TABLE IF NOT EXISTS dr_registration (
  server_group VARCHAR(128) NOT NULL,
  client_group VARCHAR(128) NOT NULL,
  PRIMARY KEY (server_group, client_group)
);

-- topics a client group subscribes to
CREATE TABLE IF NOT EXISTS dr_subscription (
  client_group VARCHAR(128) NOT NULL,
  topic VARCHAR(128) NOT NULL,
  PRIMARY KEY (client_group, topic)
);

-- delivery rate per event timestamp, topic and code
CREATE TABLE IF NOT EXISTS distribute_rate (
  time_stamp VARCHAR(32) NOT NULL,
  topic VARCHAR(128),
  code VARCHAR(128),
  rate VARCHAR(8),
  createtime CHAR(14)
);
