#!/usr/bin/env python3
"""Local stand-in for the app's two web hosts (python3 standard library only).

- The JSON file host that util.RetrofitBuilder reads (setting json.base.url): static files
  under stubs/data/, e.g. GET /json/today_in_beauty/today_in_beauty_ko.json.
- Naver's image search API that wallpaper.NaverApi calls (setting naver.api.url):
  GET /v1/search/image?query=..&start=..&display=.. with X-Naver-Client-Id and
  X-Naver-Client-Secret headers. It searches stubs/data/images/index.json (a list of
  {title, link, thumbnail}) for entries whose title contains the query (case-insensitive),
  pages them with start (1-based) and display, and answers
  {"total": N, "start": s, "display": d, "items": [...]}. Links starting with "/" are made
  absolute against this server. The images themselves are served from stubs/data/images/.

Usage: python3 stubs/server/stub_server.py [port]   (else env STUB_PORT, else 8089).
Binds 127.0.0.1 only.
"""
import json
import mimetypes
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

DATA_DIR = os.path.realpath(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'data'))
INDEX_FILE = os.path.join(DATA_DIR, 'images', 'index.json')


def int_param(params, name, default, low, high):
    """Reads an integer query parameter; returns None when it is not a number in [low, high]."""
    raw = params.get(name, [str(default)])[0]
    try:
        value = int(raw)
    except ValueError:
        return None
    return value if low <= value <= high else None


class Handler(BaseHTTPRequestHandler):
    server_version = 'StubServer/1.0'

    def send_json(self, status, obj):
        body = json.dumps(obj, ensure_ascii=False).encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlsplit(self.path)
        if url.path.rstrip('/') == '/v1/search/image':
            self.image_search(parse_qs(url.query))
        else:
            self.static_file(unquote(url.path))

    def image_search(self, params):
        # Same error shape as the real API: {"errorMessage", "errorCode"}.
        if not self.headers.get('X-Naver-Client-Id') or not self.headers.get('X-Naver-Client-Secret'):
            return self.send_json(401, {'errorMessage': 'Not Exist Client ID', 'errorCode': '024'})
        query = params.get('query', [''])[0].strip()
        if not query:
            return self.send_json(400, {'errorMessage': 'Incorrect query request (query)', 'errorCode': 'SE01'})
        start = int_param(params, 'start', 1, 1, 1000)
        display = int_param(params, 'display', 10, 1, 100)
        if start is None or display is None:
            return self.send_json(400, {'errorMessage': 'Invalid start or display value', 'errorCode': 'SE02'})
        with open(INDEX_FILE, encoding='utf-8') as f:
            index = json.load(f)
        needle = query.lower()
        hits = [e for e in index if needle in e.get('title', '').lower()]
        page = hits[start - 1:start - 1 + display]
        host = self.headers.get('Host') or '%s:%d' % self.server.server_address[:2]
        items = [{
            'title': e.get('title', ''),
            'link': self.absolute(e.get('link', ''), host),
            'thumbnail': self.absolute(e.get('thumbnail', ''), host),
        } for e in page]
        self.send_json(200, {'total': len(hits), 'start': start, 'display': len(items), 'items': items})

    @staticmethod
    def absolute(link, host):
        return 'http://%s%s' % (host, link) if link.startswith('/') else link

    def static_file(self, path):
        full = os.path.realpath(os.path.join(DATA_DIR, path.lstrip('/')))
        if not full.startswith(DATA_DIR + os.sep) or not os.path.isfile(full):
            return self.send_json(404, {'error': 'not found', 'path': path})
        with open(full, 'rb') as f:
            body = f.read()
        ctype = mimetypes.guess_type(full)[0] or 'application/octet-stream'
        if ctype == 'application/json':
            ctype += '; charset=utf-8'
        self.send_response(200)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else int(os.environ.get('STUB_PORT', '8089'))
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    print('stub server on http://127.0.0.1:%d serving %s' % (port, DATA_DIR), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == '__main__':
    main()
