-- 同梱プログラムDB (assets/dbfiles/ に置く procguide.db) のスキーマとサンプルデータ。
-- build/make-db.py がこのファイルから DB を作る。列名は各 DAO の SQL と行の読み取りに合わせている。
-- 日付は yyyy/MM/dd、時刻は HH:mm。ZTIMETABLE_FLG: 1=口演の時間割, 2=ポスター, 9=日時・会場を表示しない。

CREATE TABLE android_metadata (locale TEXT DEFAULT 'ja_JP');
INSERT INTO android_metadata VALUES ('ja_JP');

CREATE TABLE ZPLACES (
  Z_PK INTEGER PRIMARY KEY, ZPLACE_CODE TEXT, ZHALL_JA TEXT, ZHALL_EN TEXT, ZHALL_SORT INTEGER,
  ZPLACE_JA TEXT, ZPLACE_EN TEXT, ZMAP_NUMBER INTEGER, ZLX INTEGER, ZLY INTEGER, ZSPECIAL TEXT);
INSERT INTO ZPLACES VALUES
  (1, 'R01', '第1会場', 'Room 1', 1, 'メインホール', 'Main Hall', 1, 150, 120, NULL),
  (2, 'R02', '第2会場', 'Room 2', 2, '会議室A', 'Conference Room A', 1, 450, 300, NULL),
  (3, 'R03', '第3会場', 'Room 3', 3, '会議室B', 'Conference Room B', 1, 700, 500, NULL),
  (4, 'P01', 'ポスター会場', 'Poster Hall', 4, '展示ホール', 'Exhibition Hall', 1, 600, 700, NULL);

CREATE TABLE ZSESSIONS (
  Z_PK INTEGER PRIMARY KEY, ZCODE TEXT, ZDISPLAY_CODE TEXT, ZSORT INTEGER, ZLOCALE TEXT,
  ZCATEGORY_CODE TEXT, ZCATEGORY_JA TEXT, ZCATEGORY_EN TEXT, ZCATEGORY_SORT INTEGER, ZCATEGORY_COLOR_CODE TEXT,
  ZTITLE_JA TEXT, ZTITLE_EN TEXT, ZSUBTITLE_JA TEXT, ZSUBTITLE_EN TEXT,
  ZSECTION1_JA TEXT, ZSECTION1_EN TEXT, ZSUBSECTION1_JA TEXT, ZSUBSECTION1_EN TEXT, ZSECTION1_COLOR_CODE TEXT, ZSECTION1_SORT INTEGER,
  ZSECTION2_CODE TEXT, ZSECTION2_JA TEXT, ZSECTION2_EN TEXT, ZSECTION2_SORT INTEGER,
  ZDATE TEXT, ZSTARTTIME TEXT, ZENDTIME TEXT, ZPLACE INTEGER,
  ZPRESENTER_JA TEXT, ZPRESENTER_EN TEXT, ZOTHER_JA TEXT, ZOTHER_EN TEXT, ZLIST_OTHER_JA TEXT, ZLIST_OTHER_EN TEXT,
  ZTIMETABLE_DESCRIPTION_JA TEXT, ZTIMETABLE_DESCRIPTION_EN TEXT, ZSPECIAL TEXT,
  ZTIMETABLE_FLG INTEGER, ZWITHDRAW_FLG INTEGER);
INSERT INTO ZSESSIONS VALUES
  (1, 'S001', 'S-01', 1, 'ja', 'C01', 'シンポジウム', 'Symposium', 1, '3366CC',
   '脳卒中治療の最前線', 'Frontiers of Stroke Treatment', '急性期から回復期まで', 'From Acute to Recovery Phase',
   '臨床神経学', 'Clinical Neurology', '脳卒中', 'Stroke', 'CC3333', 1, 'S2-01', '脳血管障害', 'Cerebrovascular Disease', 1,
   '2022/05/18', '09:00', '10:30', 1, '山田 太郎、高橋 次郎', 'Taro Yamada, Jiro Takahashi', '', '',
   '座長：山田 太郎、高橋 次郎', 'Chairs: Taro Yamada, Jiro Takahashi', '脳卒中治療の最新の話題', 'Recent topics in stroke treatment', NULL, 1, 0),
  (2, 'S002', 'O-01', 2, 'ja', 'C02', '一般口演', 'Oral Presentation', 2, '339966',
   '認知症の早期診断', 'Early Diagnosis of Dementia', '', '',
   '臨床神経学', 'Clinical Neurology', '認知症', 'Dementia', 'CC3333', 1, 'S2-02', '認知症', 'Dementia', 2,
   '2022/05/18', '09:00', '10:00', 2, '伊藤 三郎', 'Saburo Ito', '', '',
   '座長：伊藤 三郎', 'Chair: Saburo Ito', NULL, NULL, NULL, 1, 0),
  (3, 'S003', 'O-02', 3, 'ja', 'C02', '一般口演', 'Oral Presentation', 2, '339966',
   'てんかん診療', 'Epilepsy Care', '', '',
   '臨床神経学', 'Clinical Neurology', 'てんかん', 'Epilepsy', 'CC3333', 1, 'S2-03', 'てんかん', 'Epilepsy', 3,
   '2022/05/18', '13:00', '14:00', 1, '山田 太郎', 'Taro Yamada', '', '',
   '座長：山田 太郎', 'Chair: Taro Yamada', NULL, NULL, NULL, 1, 0),
  (4, 'S004', 'S-02', 4, 'ja', 'C01', 'シンポジウム', 'Symposium', 1, '3366CC',
   '神経再生の基礎', 'Basics of Neural Regeneration', '', '',
   '基礎神経科学', 'Basic Neuroscience', '神経再生', 'Regeneration', '3333CC', 2, 'S2-04', '神経再生', 'Neural Regeneration', 4,
   '2022/05/19', '09:00', '11:00', 1, '渡辺 四郎', 'Shiro Watanabe', '', '',
   '座長：渡辺 四郎', 'Chair: Shiro Watanabe', NULL, NULL, NULL, 1, 0),
  (5, 'S005', 'O-03', 5, 'ja', 'C02', '一般口演', 'Oral Presentation', 2, '339966',
   '脳梗塞の画像診断', 'Imaging of Cerebral Infarction', '', '',
   '臨床神経学', 'Clinical Neurology', '脳卒中', 'Stroke', 'CC3333', 1, 'S2-01', '脳血管障害', 'Cerebrovascular Disease', 1,
   '2022/05/19', '10:00', '11:00', 3, '中村 五郎', 'Goro Nakamura', '', '',
   '座長：中村 五郎', 'Chair: Goro Nakamura', NULL, NULL, NULL, 1, 0),
  (6, 'P001', 'P-01', 6, 'ja', 'C03', 'ポスター', 'Poster', 3, 'CC6633',
   'ポスター 認知症', 'Poster: Dementia', '', '',
   '臨床神経学', 'Clinical Neurology', '認知症', 'Dementia', 'CC3333', 1, 'S2-02', '認知症', 'Dementia', 2,
   '2022/05/18', '15:00', '16:00', 4, '小林 六子', 'Mutsuko Kobayashi', '', '',
   '座長：小林 六子', 'Chair: Mutsuko Kobayashi', NULL, NULL, NULL, 2, 0),
  (7, 'P002', 'P-02', 7, 'ja', 'C03', 'ポスター', 'Poster', 3, 'CC6633',
   'ポスター 神経再生', 'Poster: Neural Regeneration', '', '',
   '基礎神経科学', 'Basic Neuroscience', '神経再生', 'Regeneration', '3333CC', 2, 'S2-04', '神経再生', 'Neural Regeneration', 4,
   '2022/05/19', '15:00', '16:00', 4, '加藤 七海', 'Nanami Kato', '', '',
   '座長：加藤 七海', 'Chair: Nanami Kato', NULL, NULL, NULL, 2, 0),
  (8, 'E001', 'E-01', 8, 'ja', 'C04', '教育講演', 'Educational Lecture', 4, '996699',
   '神経診察の基本', 'Basics of Neurological Examination', '', '',
   '臨床神経学', 'Clinical Neurology', NULL, NULL, 'CC3333', 1, 'S2-01', '脳血管障害', 'Cerebrovascular Disease', 1,
   '2022/05/18', '08:00', '08:50', 2, '山田 太郎', 'Taro Yamada', '', '',
   '演者：山田 太郎', 'Speaker: Taro Yamada', 'オンデマンド配信', 'On demand', NULL, 9, 0),
  (9, 'E002', 'E-02', 9, 'ja', 'C04', '教育講演', 'Educational Lecture', 4, '996699',
   '認知症の薬物療法', 'Drug Therapy for Dementia', '', '',
   '臨床神経学', 'Clinical Neurology', NULL, NULL, 'CC3333', 1, 'S2-02', '認知症', 'Dementia', 2,
   '2022/05/19', '08:00', '08:50', 2, '吉田 八郎', 'Hachiro Yoshida', '', '',
   '演者：吉田 八郎', 'Speaker: Hachiro Yoshida', 'オンデマンド配信', 'On demand', NULL, 9, 0),
  (10, 'W001', 'O-04', 10, 'ja', 'C02', '一般口演', 'Oral Presentation', 2, '339966',
   '取り下げセッション', 'Withdrawn Session', '', '',
   '臨床神経学', 'Clinical Neurology', 'てんかん', 'Epilepsy', 'CC3333', 1, 'S2-03', 'てんかん', 'Epilepsy', 3,
   '2022/05/19', '13:00', '14:00', 2, '山本 九', 'Kyu Yamamoto', '', '',
   '座長：山本 九', 'Chair: Kyu Yamamoto', NULL, NULL, NULL, 1, 1);

CREATE TABLE ZSUBJECTS (
  Z_PK INTEGER PRIMARY KEY, ZCODE TEXT, ZDISPLAY_CODE TEXT, ZSESSION INTEGER, ZSORT INTEGER, ZCLASSIFICATION INTEGER,
  ZSTARTTIME TEXT, ZENDTIME TEXT, ZTITLE_JA TEXT, ZTITLE_EN TEXT, ZSUBTITLE_JA TEXT, ZSUBTITLE_EN TEXT,
  ZSPEAKER_JA TEXT, ZSPEAKER_EN TEXT, ZAFFILIATION_JA TEXT, ZAFFILIATION_EN TEXT, ZKEYWORD_JA TEXT, ZKEYWORD_EN TEXT,
  ZSUMMARY_JA TEXT, ZSUMMARY_EN TEXT, ZOTHER_JA TEXT DEFAULT '', ZOTHER_EN TEXT DEFAULT '', ZOUTLINE_JA TEXT, ZOUTLINE_EN TEXT,
  ZPDF_FLG INTEGER, ZDOI TEXT, ZSPECIAL TEXT, ZWITHDRAW_FLG INTEGER, ZSEARCH_TEXT TEXT);
INSERT INTO ZSUBJECTS (Z_PK, ZCODE, ZDISPLAY_CODE, ZSESSION, ZSORT, ZCLASSIFICATION, ZSTARTTIME, ZENDTIME,
  ZTITLE_JA, ZTITLE_EN, ZSPEAKER_JA, ZSPEAKER_EN, ZAFFILIATION_JA, ZAFFILIATION_EN, ZKEYWORD_JA, ZKEYWORD_EN,
  ZSUMMARY_JA, ZSUMMARY_EN, ZPDF_FLG, ZDOI, ZWITHDRAW_FLG) VALUES
  (1, 'SB001', 'S-01-1', 1, 1, 1, '09:00', '09:30', '急性期脳梗塞の血栓回収療法', 'Thrombectomy for Acute Ischemic Stroke',
   '佐藤 花子', 'Hanako Sato', '中央医科大学', 'Chuo Medical University', '脳梗塞、血栓回収', 'stroke, thrombectomy',
   '<p>急性期脳梗塞に対する血栓回収療法の成績を報告する。</p>', '<p>We report outcomes of thrombectomy.</p>', 1, '10.0000/example.001', 0),
  (2, 'SB002', 'S-01-2', 1, 2, 1, '09:30', '10:00', '脳出血の外科治療', 'Surgery for Intracerebral Hemorrhage',
   '鈴木 一郎', 'Ichiro Suzuki', '北山病院', 'Kitayama Hospital', '脳出血、手術', 'hemorrhage, surgery',
   '<p>脳出血の外科治療の適応を検討した。</p>', '<p>Indications for surgery were reviewed.</p>', 0, NULL, 0),
  (3, 'SB003', 'S-01-3', 1, 3, 9, '10:00', '10:30', '総合討論', 'General Discussion',
   NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, NULL, 0),
  (4, 'SB004', 'O-01-1', 2, 4, 2, '09:00', '09:15', 'アミロイドPETによる早期診断', 'Early Diagnosis by Amyloid PET',
   '田中 美咲', 'Misaki Tanaka', '南海大学', 'Nankai University', '認知症、PET', 'dementia, PET',
   '<p>アミロイドPETの診断能を評価した。</p>', '<p>We evaluated amyloid PET.</p>', 0, '10.0000/example.004', 0),
  (5, 'SB005', 'O-01-2', 2, 5, 2, '09:15', '09:30', '血液バイオマーカー', 'Blood Biomarkers',
   '井上 健', 'Ken Inoue', '南海大学', 'Nankai University', '認知症、バイオマーカー', 'dementia, biomarker',
   '<p>取り下げ</p>', '<p>Withdrawn</p>', 0, NULL, 1),
  (6, 'SB006', 'O-01-3', 2, 6, 2, '09:30', '09:45', '認知機能検査の新手法', 'A New Cognitive Test',
   '木村 純', 'Jun Kimura', '東野クリニック', 'Higashino Clinic', '認知症、検査', 'dementia, test',
   '<p>新しい認知機能検査を開発した。</p>', '<p>A new cognitive test was developed.</p>', 0, NULL, 0),
  (7, 'SB007', 'O-02-1', 3, 7, 2, '13:00', '13:20', '難治性てんかんの外科治療', 'Surgery for Refractory Epilepsy',
   '林 大輔', 'Daisuke Hayashi', '中央医科大学', 'Chuo Medical University', 'てんかん、手術', 'epilepsy, surgery',
   '<p>難治性てんかんの手術成績。</p>', '<p>Surgical outcomes of refractory epilepsy.</p>', 0, NULL, 0),
  (8, 'SB008', 'O-02-2', 3, 8, 2, '13:20', '13:40', 'てんかんと睡眠', 'Epilepsy and Sleep',
   '清水 彩', 'Aya Shimizu', '北山病院', 'Kitayama Hospital', 'てんかん、睡眠', 'epilepsy, sleep',
   '<p>睡眠とてんかん発作の関係。</p>', '<p>Sleep and seizures.</p>', 0, NULL, 0),
  (9, 'SB009', 'S-02-1', 4, 9, 1, '09:00', '09:40', '神経幹細胞による再生', 'Regeneration by Neural Stem Cells',
   '森 誠', 'Makoto Mori', '西川研究所', 'Nishikawa Institute', '神経再生、幹細胞', 'regeneration, stem cell',
   '<p>神経幹細胞の移植研究。</p>', '<p>Transplantation of neural stem cells.</p>', 1, '10.0000/example.009', 0),
  (10, 'SB010', 'S-02-2', 4, 10, 1, '09:40', '10:20', '軸索再生の分子機構', 'Molecular Basis of Axon Regeneration',
   '池田 光', 'Hikaru Ikeda', '西川研究所', 'Nishikawa Institute', '神経再生、軸索', 'regeneration, axon',
   '<p>軸索再生の分子機構。</p>', '<p>Molecular basis of axon regrowth.</p>', 0, NULL, 0),
  (11, 'SB011', 'O-03-1', 5, 11, 2, '10:00', '10:20', '拡散強調画像による診断', 'Diagnosis by Diffusion-Weighted Imaging',
   '佐藤 花子', 'Hanako Sato', '中央医科大学', 'Chuo Medical University', '脳梗塞、MRI', 'stroke, MRI',
   '<p>拡散強調画像の有用性。</p>', '<p>Usefulness of DWI.</p>', 0, NULL, 0),
  (12, 'SB012', 'O-03-2', 5, 12, 2, '10:20', '10:40', '灌流画像の解析', 'Analysis of Perfusion Imaging',
   '岡田 優', 'Yu Okada', '北山病院', 'Kitayama Hospital', '脳梗塞、灌流', 'stroke, perfusion',
   '<p>灌流画像の定量解析。</p>', '<p>Quantitative perfusion analysis.</p>', 0, NULL, 0),
  (13, 'SB013', 'P-01-1', 6, 13, 3, '15:00', '15:30', '軽度認知障害の追跡研究', 'Follow-up of Mild Cognitive Impairment',
   '佐藤 花子', 'Hanako Sato', '中央医科大学', 'Chuo Medical University', '認知症、追跡研究', 'dementia, follow-up',
   '<p>軽度認知障害の5年追跡。</p>', '<p>Five-year follow-up of MCI.</p>', 0, NULL, 0),
  (14, 'SB014', 'P-01-2', 6, 14, 3, '15:30', '16:00', '認知症と運動', 'Dementia and Exercise',
   '松本 恵', 'Megumi Matsumoto', '東野クリニック', 'Higashino Clinic', '認知症、運動', 'dementia, exercise',
   '<p>運動習慣と認知症。</p>', '<p>Exercise habits and dementia.</p>', 0, NULL, 0),
  (15, 'SB015', 'P-02-1', 7, 15, 3, '15:00', '15:30', 'シュワン細胞移植', 'Schwann Cell Transplantation',
   '森 誠', 'Makoto Mori', '西川研究所', 'Nishikawa Institute', '神経再生、細胞移植', 'regeneration, cell transplantation',
   '<p>シュワン細胞移植の効果。</p>', '<p>Effects of Schwann cell grafts.</p>', 0, NULL, 0),
  (16, 'SB016', 'E-01-1', 8, 16, 1, '08:00', '08:50', '神経診察の基本', 'Basics of Neurological Examination',
   '山田 太郎', 'Taro Yamada', '中央医科大学', 'Chuo Medical University', '神経診察', 'neurological examination',
   '<p>神経診察の基本手技。</p>', '<p>Basic skills of examination.</p>', 0, NULL, 0),
  (17, 'SB017', 'O-04-1', 10, 17, 2, '13:00', '13:20', '取り下げセッションの演題', 'Talk in a Withdrawn Session',
   '長谷川 翼', 'Tsubasa Hasegawa', '北山病院', 'Kitayama Hospital', 'てんかん', 'epilepsy',
   '<p>取り下げ</p>', '<p>Withdrawn</p>', 0, NULL, 0);
-- キーワード検索(SearchCondition#searchText)の対象
UPDATE ZSUBJECTS SET ZSEARCH_TEXT = ZCODE || ' ' || ZDISPLAY_CODE || ' ' || ZTITLE_JA || ' ' || ZTITLE_EN || ' '
  || IFNULL(ZSPEAKER_JA, '') || ' ' || IFNULL(ZSPEAKER_EN, '') || ' ' || IFNULL(ZKEYWORD_JA, '') || ' ' || IFNULL(ZKEYWORD_EN, '');

CREATE TABLE ZPRESENTERS (
  Z_PK INTEGER PRIMARY KEY, ZSESSION INTEGER, ZSORT INTEGER, ZCLASSIFICATION TEXT, ZUSER_CODE TEXT,
  ZNAME_JA TEXT, ZNAME_EN TEXT, ZTITLE_JA TEXT, ZTITLE_EN TEXT,
  ZAFFILIATION1_JA TEXT, ZAFFILIATION1_EN TEXT, ZAFFILIATION2_JA TEXT, ZAFFILIATION2_EN TEXT,
  ZAFFILIATION3_JA TEXT, ZAFFILIATION3_EN TEXT, ZAFFILIATION4_JA TEXT, ZAFFILIATION4_EN TEXT,
  ZAFFILIATION5_JA TEXT, ZAFFILIATION5_EN TEXT, ZAFFILIATION6_JA TEXT, ZAFFILIATION6_EN TEXT);
INSERT INTO ZPRESENTERS (Z_PK, ZSESSION, ZSORT, ZCLASSIFICATION, ZUSER_CODE, ZNAME_JA, ZNAME_EN, ZTITLE_JA, ZTITLE_EN,
  ZAFFILIATION1_JA, ZAFFILIATION1_EN, ZAFFILIATION2_JA, ZAFFILIATION2_EN) VALUES
  (1, 1, 1, '0', 'U001', '山田 太郎', 'Taro Yamada', '座長', 'Chair', '中央医科大学', 'Chuo Medical University', '脳神経内科', 'Department of Neurology'),
  (2, 1, 2, '0', NULL, '高橋 次郎', 'Jiro Takahashi', '座長', 'Chair', '北山病院', 'Kitayama Hospital', NULL, NULL),
  (3, 2, 1, '0', 'U002', '伊藤 三郎', 'Saburo Ito', '座長', 'Chair', '南海大学', 'Nankai University', NULL, NULL),
  (4, 3, 1, '0', 'U001', '山田 太郎', 'Taro Yamada', '座長', 'Chair', '中央医科大学', 'Chuo Medical University', NULL, NULL),
  (5, 4, 1, '0', 'U003', '渡辺 四郎', 'Shiro Watanabe', '座長', 'Chair', '西川研究所', 'Nishikawa Institute', NULL, NULL),
  (6, 5, 1, '0', NULL, '中村 五郎', 'Goro Nakamura', '座長', 'Chair', '北山病院', 'Kitayama Hospital', NULL, NULL),
  (7, 6, 1, '0', NULL, '小林 六子', 'Mutsuko Kobayashi', '座長', 'Chair', '東野クリニック', 'Higashino Clinic', NULL, NULL),
  (8, 7, 1, '0', NULL, '加藤 七海', 'Nanami Kato', '座長', 'Chair', '西川研究所', 'Nishikawa Institute', NULL, NULL),
  (9, 8, 1, '1', 'U001', '山田 太郎', 'Taro Yamada', '演者', 'Speaker', '中央医科大学', 'Chuo Medical University', NULL, NULL),
  (10, 9, 1, '1', NULL, '吉田 八郎', 'Hachiro Yoshida', '演者', 'Speaker', '南海大学', 'Nankai University', NULL, NULL),
  (11, 10, 1, '0', NULL, '山本 九', 'Kyu Yamamoto', '座長', 'Chair', '北山病院', 'Kitayama Hospital', NULL, NULL);

CREATE TABLE ZAUTHORS (
  Z_PK INTEGER PRIMARY KEY, ZSUBJECT INTEGER, ZSORT INTEGER, ZCLASSIFICATION TEXT, ZUSER_CODE TEXT, ZPREFIX TEXT,
  ZNAME_JA TEXT, ZNAME_EN TEXT, ZAFFILIATION_NUMBERS TEXT);
INSERT INTO ZAUTHORS VALUES
  (1, 1, 1, '1', 'U101', NULL, '佐藤 花子', 'Hanako Sato', '1'),
  (2, 1, 2, '0', NULL, NULL, '高橋 次郎', 'Jiro Takahashi', '1,2'),
  (3, 2, 1, '1', NULL, NULL, '鈴木 一郎', 'Ichiro Suzuki', '1'),
  (4, 4, 1, '1', 'U102', NULL, '田中 美咲', 'Misaki Tanaka', '1'),
  (5, 4, 2, '0', NULL, NULL, '井上 健', 'Ken Inoue', '1'),
  (6, 5, 1, '1', NULL, NULL, '井上 健', 'Ken Inoue', '1'),
  (7, 6, 1, '1', NULL, NULL, '木村 純', 'Jun Kimura', '1'),
  (8, 7, 1, '1', NULL, NULL, '林 大輔', 'Daisuke Hayashi', '1'),
  (9, 8, 1, '1', NULL, NULL, '清水 彩', 'Aya Shimizu', '1'),
  (10, 9, 1, '1', 'U103', NULL, '森 誠', 'Makoto Mori', '1'),
  (11, 10, 1, '1', NULL, NULL, '池田 光', 'Hikaru Ikeda', '1'),
  (12, 11, 1, '1', 'U101', NULL, '佐藤 花子', 'Hanako Sato', '1'),
  (13, 12, 1, '1', NULL, NULL, '岡田 優', 'Yu Okada', '1'),
  (14, 13, 1, '1', 'U101', NULL, '佐藤 花子', 'Hanako Sato', '1'),
  (15, 14, 1, '1', NULL, NULL, '松本 恵', 'Megumi Matsumoto', '1'),
  (16, 15, 1, '1', 'U103', NULL, '森 誠', 'Makoto Mori', '1'),
  (17, 16, 1, '1', 'U001', NULL, '山田 太郎', 'Taro Yamada', '1'),
  (18, 17, 1, '1', NULL, NULL, '長谷川 翼', 'Tsubasa Hasegawa', '1');

CREATE TABLE ZPOSTERLOCATIONS (
  Z_PK INTEGER PRIMARY KEY, ZSESSION_CODE TEXT, ZLX INTEGER, ZLY INTEGER, ZRX INTEGER, ZRY INTEGER);
INSERT INTO ZPOSTERLOCATIONS VALUES
  (1, 'P001', 50, 60, 250, 160),
  (2, 'P001', 350, 60, 550, 160),
  (3, 'P002', 50, 300, 250, 400);

CREATE TABLE ZSUBJECTLOCATIONS (
  Z_PK INTEGER PRIMARY KEY, ZSUBJECT_CODE TEXT, ZLX INTEGER, ZLY INTEGER, ZRX INTEGER, ZRY INTEGER);
INSERT INTO ZSUBJECTLOCATIONS VALUES
  (1, 'SB013', 100, 110, 120, 130),
  (2, 'SB014', 400, 110, 420, 130),
  (3, 'SB015', 100, 350, 120, 370);

CREATE TABLE ZSECTIONS (
  Z_PK INTEGER PRIMARY KEY, ZCODE TEXT, ZNAME_JA TEXT, ZNAME_EN TEXT, ZSORT INTEGER);
INSERT INTO ZSECTIONS VALUES
  (1, 'SEC1', '医療機器', 'Medical Devices', 1),
  (2, 'SEC2', '医薬品', 'Pharmaceuticals', 2),
  (3, 'SEC3', '研究機器・書籍', 'Research Tools and Books', 3);

CREATE TABLE ZEXHIBITORS (
  Z_PK INTEGER PRIMARY KEY, ZCODE TEXT, ZBOOTH_NUMBER TEXT, ZBOOTH_NUMBER_SORT INTEGER,
  ZINITIAL_JA TEXT, ZINITIAL_JA_SORT INTEGER, ZINITIAL_EN TEXT, ZINITIAL_EN_SORT INTEGER,
  ZNAME_JA TEXT, ZNAME_JA_SORT INTEGER, ZNAME_EN TEXT, ZNAME_EN_SORT INTEGER, ZFURIGANA TEXT,
  ZURL1_JA TEXT, ZURL1_EN TEXT, ZURL2_JA TEXT, ZURL2_EN TEXT, ZZIPCODE TEXT, ZADDRESS_JA TEXT, ZADDRESS_EN TEXT,
  ZTEL TEXT, ZFAX TEXT, ZEMAIL TEXT, ZSUMMARY_JA TEXT, ZSUMMARY_EN TEXT,
  ZLX INTEGER, ZLY INTEGER, ZRX INTEGER, ZRY INTEGER,
  ZEXHIBITION_CODE TEXT, ZEXHIBITION_SORT INTEGER, ZEXHIBITION_JA TEXT, ZEXHIBITION_EN TEXT,
  ZSECTION_CODE TEXT, ZZONE_SORT INTEGER, ZZONE_JA TEXT, ZZONE_EN TEXT, ZCOEXHIBITOR TEXT, ZLOGO_URL TEXT,
  ZCONTACT_DEP_JA TEXT, ZCONTACT_DEP_EN TEXT, ZTWITTER_URL TEXT, ZFACEBOOK_URL TEXT, ZSPECIAL TEXT, ZWITHDRAW_FLG INTEGER);
INSERT INTO ZEXHIBITORS VALUES
  (1, 'EX001', 'A-01', 1, 'あ', 1, 'A', 1, 'Aメディカル株式会社', 1, 'A Medical Inc.', 1, 'えーめでぃかる',
   'https://a-medical.example/', 'https://a-medical.example/en/', NULL, NULL, '100-0001', '東京都千代田区1-1', '1-1 Chiyoda, Tokyo',
   '03-0000-0001', '03-0000-1001', 'info@a-medical.example', '<p>脳血管内治療機器</p>', '<p>Endovascular devices</p>',
   300, 400, 600, 700, 'EXB1', 1, '企業展示', 'Exhibition', 'SEC1,SEC2', 1, 'Aゾーン', 'Zone A', NULL, NULL,
   '営業部', 'Sales', NULL, NULL, NULL, 0),
  (2, 'EX002', 'A-02', 2, 'び', 2, 'B', 2, 'Bファーマ株式会社', 2, 'B Pharma Co., Ltd.', 2, 'びーふぁーま',
   'https://b-pharma.example/', 'https://b-pharma.example/en/', NULL, NULL, '530-0001', '大阪府大阪市北区2-2', '2-2 Kita, Osaka',
   '06-0000-0002', NULL, 'info@b-pharma.example', '<p>認知症治療薬</p>', '<p>Drugs for dementia</p>',
   700, 400, 1000, 700, 'EXB1', 1, '企業展示', 'Exhibition', 'SEC2', 1, 'Aゾーン', 'Zone A', 'EX002,EX003', NULL,
   '学術部', 'Medical Affairs', NULL, NULL, NULL, 0),
  (3, 'EX003', 'A-02', 3, 'し', 3, 'C', 3, 'Cラボ株式会社', 3, 'C Lab Corp.', 3, 'しーらぼ',
   'https://c-lab.example/', 'https://c-lab.example/en/', NULL, NULL, '460-0001', '愛知県名古屋市中区3-3', '3-3 Naka, Nagoya',
   '052-000-0003', NULL, 'info@c-lab.example', '<p>研究用試薬</p>', '<p>Research reagents</p>',
   700, 400, 1000, 700, 'EXB1', 1, '企業展示', 'Exhibition', 'SEC3', 1, 'Aゾーン', 'Zone A', 'EX002,EX003', NULL,
   '営業部', 'Sales', NULL, NULL, NULL, 0),
  (4, 'EX004', 'B-01', 4, 'で', 4, 'D', 4, 'Dシステムズ株式会社', 4, 'D Systems Inc.', 4, 'でぃーしすてむず',
   'https://d-systems.example/', 'https://d-systems.example/en/', NULL, NULL, '810-0001', '福岡県福岡市中央区4-4', '4-4 Chuo, Fukuoka',
   '092-000-0004', NULL, 'info@d-systems.example', '<p>脳波計</p>', '<p>EEG systems</p>',
   300, 1200, 600, 1500, 'EXB1', 1, '企業展示', 'Exhibition', 'SEC1', 2, 'Bゾーン', 'Zone B', NULL, NULL,
   '営業部', 'Sales', NULL, NULL, NULL, 0),
  (5, 'EX005', 'B-02', 5, 'い', 5, 'E', 5, 'E書店', 5, 'E Books', 5, 'いーしょてん',
   'https://e-books.example/', 'https://e-books.example/en/', NULL, NULL, '060-0001', '北海道札幌市中央区5-5', '5-5 Chuo, Sapporo',
   '011-000-0005', NULL, 'info@e-books.example', '<p>神経学の専門書</p>', '<p>Neurology books</p>',
   700, 1200, 1000, 1500, 'EXB2', 2, '書籍展示', 'Book Exhibition', 'SEC3', 2, 'Bゾーン', 'Zone B', NULL, NULL,
   '販売部', 'Sales', NULL, NULL, NULL, 0);
