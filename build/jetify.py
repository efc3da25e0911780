"""Build step: points the support-library references in a jar's classes at their androidx classes.

Usage: jetify.py IN.jar OUT.jar. Only the class files' constant-pool names change (the libraries
material-dialogs 0.9.6.0, snackbar and materialprogressbar were built against android.support).
"""
import re, struct, sys, zipfile

MAP = [(rb'android/support/annotation/', rb'androidx/annotation/'),
       (rb'android/support/v4/content/', rb'androidx/core/content/'),
       (rb'android/support/v4/graphics/', rb'androidx/core/graphics/'),
       (rb'android/support/v4/view/', rb'androidx/core/view/'),
       (rb'android/support/v4/util/', rb'androidx/collection/'),
       (rb'android/support/v7/widget/(?=RecyclerView|LinearLayoutManager|GridLayoutManager)',
        rb'androidx/recyclerview/widget/'),
       (rb'android/support/v7/widget/', rb'androidx/appcompat/widget/')]
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def remap(name):
    for old, new in MAP:
        name = re.sub(old, new, name)
    return name


def jetify(data):
    count = struct.unpack('>H', data[8:10])[0]
    out, i, k = [data[:10]], 10, 1
    while k < count:
        tag = data[i]
        if tag == 1:
            n = struct.unpack('>H', data[i + 1:i + 3])[0]
            s = remap(data[i + 3:i + 3 + n])
            out.append(bytes([1]) + struct.pack('>H', len(s)) + s)
            i += 3 + n
        else:
            out.append(data[i:i + 1 + SIZES[tag]])
            i += 1 + SIZES[tag]
        k += 2 if tag in (5, 6) else 1
    return b''.join(out) + data[i:]


with zipfile.ZipFile(sys.argv[1]) as src, zipfile.ZipFile(sys.argv[2], 'w') as dst:
    for e in src.infolist():
        b = src.read(e)
        dst.writestr(e, jetify(b) if e.filename.endswith('.class') else b)
