#!/usr/bin/env python3
"""src/main/sql/procguide.sql から同梱プログラムDB (assets/dbfiles/procguide.db.000) を作る。

使い方: python3 build/make-db.py [SQLファイル] [出力DBファイル]
ジャーナルモードは DELETE(単一ファイル)。出力は上書きする。
"""
import os
import sqlite3
import sys

root = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
sql_path = sys.argv[1] if len(sys.argv) > 1 else os.path.join(root, 'src/main/sql/procguide.sql')
out_path = sys.argv[2] if len(sys.argv) > 2 else os.path.join(root, 'src/main/assets/dbfiles/procguide.db.000')

if os.path.exists(out_path):
    os.remove(out_path)
con = sqlite3.connect(out_path)
con.execute('PRAGMA journal_mode=DELETE')
with open(sql_path, encoding='utf-8') as f:
    con.executescript(f.read())
con.commit()
con.execute('VACUUM')
con.close()
print(out_path)
