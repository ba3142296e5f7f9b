CREATE TABLE IF NOT EXISTS notification_data (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    message_id TEXT,
    title TEXT,
    detail TEXT,
    username TEXT,
    paired_data TEXT,
    click_action TEXT,
    is_opened INTEGER DEFAULT 0,
    received_time INTEGER,
    sent_time INTEGER,
    type INTEGER
);
