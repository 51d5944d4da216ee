# Builds src/main/res/raw/garvalio_address, the small region database DBManager reads.
# Run from the project root: python3 src/build/make_address_db.py
import os, sqlite3

DATA = [  # province id, province, [(city id, city, initial, [(area id, area)])]
    ('440000', '广东省', [
        ('440100', '广州市', 'G', [('440104', '越秀区'), ('440105', '海珠区'), ('440106', '天河区')]),
        ('440300', '深圳市', 'S', [('440303', '罗湖区'), ('440304', '福田区'), ('440305', '南山区')]),
        ('440400', '珠海市', 'Z', [('440402', '香洲区'), ('440403', '斗门区'), ('440404', '金湾区')])]),
    ('330000', '浙江省', [
        ('330100', '杭州市', 'H', [('330102', '上城区'), ('330105', '拱墅区'), ('330106', '西湖区')]),
        ('330200', '宁波市', 'N', [('330203', '海曙区'), ('330205', '江北区'), ('330206', '北仑区')]),
        ('330300', '温州市', 'W', [('330302', '鹿城区'), ('330303', '龙湾区'), ('330304', '瓯海区')])]),
    ('320000', '江苏省', [
        ('320100', '南京市', 'N', [('320102', '玄武区'), ('320104', '秦淮区'), ('320106', '鼓楼区')]),
        ('320200', '无锡市', 'W', [('320211', '滨湖区'), ('320213', '梁溪区'), ('320214', '新吴区')]),
        ('320500', '苏州市', 'S', [('320506', '吴中区'), ('320507', '相城区'), ('320508', '姑苏区')])]),
]

out = 'src/main/res/raw/garvalio_address'
if os.path.exists(out):
    os.remove(out)
db = sqlite3.connect(out)
db.executescript('''
create table garvalio_province (provinceid text primary key, province text);
create table garvalio_city (cityid text primary key, city text, provinceid text, capital text);
create table garvalio_area (areaid text primary key, area text, cityid text);
''')
for pid, province, cities in DATA:
    db.execute('insert into garvalio_province values (?, ?)', (pid, province))
    for cid, city, capital, areas in cities:
        db.execute('insert into garvalio_city values (?, ?, ?, ?)', (cid, city, pid, capital))
        for aid, area in areas:
            db.execute('insert into garvalio_area values (?, ?, ?)', (aid, area, cid))
db.commit()
db.execute('vacuum')
db.close()
