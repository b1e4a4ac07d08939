-- 동기화 이력 (SyncClient): 수신(R) / 처리(P) 단계와 결과(S / F)
CREATE TABLE IF NOT EXISTS client_Sync_log (
	no				BIGSERIAL		PRIMARY KEY,
	sync_code		BIGINT			NOT NULL,
	action			INTEGER			NOT NULL,
	type			INTEGER			NOT NULL,
	create_dt		TIMESTAMP		NOT NULL DEFAULT now(),
	data			TEXT,
	step			CHAR(1)			NOT NULL,
	result			CHAR(1)			NOT NULL,
	err_msg			TEXT,
	subcustom_cd	VARCHAR(50)		NOT NULL DEFAULT ''
);
