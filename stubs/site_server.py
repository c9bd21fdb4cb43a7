#!/usr/bin/env python3
"""Stand-in for the site's plugin API and for the push server, on loopback, for trying the app.

Run: python3 stubs/site_server.py [port]   (default 8080; the app's default root_url points here)
Site: GET /zalverel-api/?action=version|menu|settings|posts&category=&page=&per_page=|
          post&id=|search&s=&page=&per_page=|page&id=[&full=true]; GET /images/... (a solid PNG).
Push: PUT /push/deviceToken, /push/deviceToken/del, /push/tags (JSON token, platform, tag);
      GET /push/devices lists what it was sent.
Data: stubs/site.json.
"""
import json, os, struct, sys, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse, parse_qs

DATA = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'site.json')))
CATEGORIES = {c['slug']: c for c in DATA['categories']}
DEVICES = {}


def ordered(posts):
    return sorted(posts, key=lambda p: (bool(p.get('sticky')), p['date'], p['id']), reverse=True)


def solid_png(width, height, rgb):
    row = b'\0' + bytes(rgb) * width
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(row * height)) + chunk(b'IEND', b''))


class Handler(BaseHTTPRequestHandler):
    def base(self):
        return 'http://' + self.headers.get('Host', '127.0.0.1')

    def post_json(self, p):
        image = p.get('image')
        return {'post_id': p['id'], 'title': p['title'], 'content': p['content'],
                'author': {'id': 1 if p['author'] == 'Ann' else 2, 'name': p['author']},
                'permalink': '%s/?p=%d' % (self.base(), p['id']), 'date': p['date'],
                'images': [{'big_thumb': image, 'medium': image}] if image else [], 'videos': [],
                'categories': [CATEGORIES[s] for s in p['categories']], 'comments-count': p['comments'],
                'post_type': 'post', 'custom1': p.get('custom1', ''), 'excerpt': p.get('excerpt', ''),
                'sticky': bool(p.get('sticky'))}

    def reply(self, code, body, kind='application/json'):
        if not isinstance(body, bytes):
            body = (body if isinstance(body, str) else json.dumps(body)).encode()
        self.send_response(code)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def page_of(self, posts, q):
        page, per_page = int(q.get('page', '1')), int(q.get('per_page', '10'))
        chosen = ordered(posts)[(page - 1) * per_page:page * per_page]
        return {'posts': [self.post_json(p) for p in chosen]}

    def do_GET(self):
        url = urlparse(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        if url.path.startswith('/images/'):
            return self.reply(200, solid_png(64, 36, (40 + 7 * len(url.path) % 200, 90, 140)), 'image/png')
        if url.path == '/push/devices':
            return self.reply(200, DEVICES)
        if url.path.rstrip('/').split('/')[-1:] != ['zalverel-api']:
            return self.reply(404, {'error': 'not found'})
        action = q.get('action')
        if action == 'version':
            return self.reply(200, {'version': DATA['version']})
        if action == 'settings':
            return self.reply(200, {'settings': DATA['settings']})
        if action == 'menu':
            link = self.base() + url.path + '?action=page&id=%d'
            return self.reply(200, {'categories': DATA['categories'],
                                    'pages': [{'id': p['id'], 'title': p['title'], 'ml_link': link % p['id']}
                                              for p in DATA['pages']]})
        if action == 'posts':
            slug = q.get('category', '')
            return self.reply(200, self.page_of([p for p in DATA['posts'] if slug in p['categories']], q))
        if action == 'search':
            term = q.get('s', '').lower()
            return self.reply(200, self.page_of([p for p in DATA['posts'] if term and
                                                 (term in p['title'].lower() or term in p['content'].lower())], q))
        if action == 'post':
            found = [p for p in DATA['posts'] if str(p['id']) == q.get('id')]
            return self.reply(200, {'post': self.post_json(found[0])}) if found else self.reply(404, {'error': 'no post'})
        if action == 'page':
            found = [p for p in DATA['pages'] if str(p['id']) == q.get('id')]
            if not found:
                return self.reply(404, '<html><body>No page</body></html>', 'text/html')
            body = '<h1>%s</h1>%s' % (found[0]['title'], found[0]['content'])
            if q.get('full') == 'true':
                body = '<header>Site</header>%s<footer>Site</footer>' % body
            return self.reply(200, '<html><body>%s</body></html>' % body, 'text/html')
        return self.reply(400, {'error': 'unknown action'})

    def do_PUT(self):
        try:
            body = json.loads(self.rfile.read(int(self.headers.get('Content-Length', '0'))) or b'{}')
        except ValueError:
            return self.reply(400, {'error': 'bad json'})
        token = body.get('token')
        if not token:
            return self.reply(400, {'error': 'no token'})
        if self.path == '/push/deviceToken':
            DEVICES[token] = {'platform': body.get('platform'), 'tags': body.get('tag', [])}
            return self.reply(201, DEVICES[token])
        if self.path == '/push/deviceToken/del':
            return self.reply(200 if DEVICES.pop(token, None) else 404, {})
        if self.path == '/push/tags' and token in DEVICES:
            DEVICES[token]['tags'] = body.get('tag', [])
            return self.reply(200, DEVICES[token])
        return self.reply(404, {'error': 'unknown device or call'})


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    print('stand-in site on http://127.0.0.1:%d' % port, flush=True)
    ThreadingHTTPServer(('127.0.0.1', port), Handler).serve_forever()
