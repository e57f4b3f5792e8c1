#!/bin/bash
# Makes the placeholder drawables (one solid shape each, ImageMagick 6) and the arrival tone.
set -eu
cd "$(dirname "$0")/../src/main/res/drawable"
d() { convert -size "$2" xc:none +antialias -fill "$3" -draw "$4" -strip "PNG8:$1.png"; }
CIRCLE='circle 24,24 24,3'; SQUARE='rectangle 5,5 42,42'
TRI='polygon 24,3 45,43 3,43'; DIAMOND='polygon 24,2 46,24 24,46 2,24'
STAR='polygon 24,3 29,18 45,18 33,28 37,43 24,34 11,43 15,28 3,18 19,18'
d home 48x48 '#707070' "$CIRCLE";   d homept 48x48 '#F4D518' "$CIRCLE"
d ssdz 48x48 '#707070' "$SQUARE";   d ssdzpt 48x48 '#F4D518' "$SQUARE"
d xtgl 48x48 '#707070' "$TRI";      d xtglpt 48x48 '#F4D518' "$TRI"
d jyfk 48x48 '#707070' "$DIAMOND";  d jyfkpt 48x48 '#F4D518' "$DIAMOND"
d shoucangx 48x48 '#B0B0B0' "$STAR"; d shoucangxed 48x48 '#F4D518' "$STAR"
d camera 96x96 '#E0E0E0' 'roundrectangle 0,0 95,95 10,10'
d arrow 48x48 '#6F7DBC' 'polygon 8,8 40,24 8,40'
d whiteback 48x32 '#FFFFFF' 'roundrectangle 0,0 47,31 8,8'
d ic_appicon 48x48 '#F4D518' 'roundrectangle 2,2 45,45 10,10'
d markerqidian 48x48 '#2E9E3E' "$CIRCLE"
d markerzhongdian 48x48 '#D9302C' "$CIRCLE"
d mapiconup 24x24 '#2F6FD0' 'polygon 12,1 23,22 1,22'
d mapicondowm 24x24 '#F08020' 'polygon 1,1 23,1 12,22'
d zhanpaired 32x32 '#E03030' 'rectangle 3,3 28,28'
d mapzhanpaiyellow 32x32 '#F4D518' 'rectangle 3,3 28,28'
d ditudian 32x32 '#8E44AD' 'circle 16,16 16,2'
d dingweiicon 24x24 '#1E90FF' 'circle 12,12 12,1'
d rb2transfer_qd 32x32 '#2E9E3E' 'polygon 16,1 31,16 16,31 1,16'
d rb2transfer_zd 32x32 '#D9302C' 'polygon 16,1 31,16 16,31 1,16'
d rb4mapbus 60x60 '#30AB8F' 'roundrectangle 4,4 55,55 10,10'
d xingshibus 160x48 '#B8E6B0' 'roundrectangle 0,0 159,47 8,8'
d xingshihuise 160x48 '#DDDDDD' 'roundrectangle 0,0 159,47 8,8'
cd ../raw
python3 -c "import wave,math,struct; w=wave.open('vehiclearrival.wav','wb'); w.setnchannels(1); w.setsampwidth(2); w.setframerate(8000); w.writeframes(b''.join(struct.pack('<h',int(12000*math.sin(2*math.pi*880*i/8000)*(1-i/2400))) for i in range(2400))); w.close()"
