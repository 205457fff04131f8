// Server stand-in: a small working replacement of the messenger backend that can't be had on this machine.
// It serves the app's REST API (retrofit 1: login, registration, Google login, password reset, picture upload,
// remote config) and its socket.io connection (socket.io 2, the protocol of the app's socket.io-client 1.0.2):
// users, contacts, chatrooms, messages, settings and random games, all kept in memory.
// Settings: PORT (or the first argument; default 8099, the port of R.string.domain), SEED (default seed.json beside
// this file), MIN_APP_VERSION (default 1), REMOTE_CONFIG (default remote-config.json beside this file),
// EXIT_WITH_STDIN (set by the tests' ServerRule: stop when the parent process closes our stdin).
// Start: `npm install` once in this folder, then `node stubs/server/server.js`.
'use strict';
const http = require('http'), fs = require('fs'), path = require('path'), crypto = require('crypto'), dns = require('dns');

const PORT = +(process.env.PORT || process.argv[2] || 8099);
const SEED = process.env.SEED || path.join(__dirname, 'seed.json');
const MIN_APP_VERSION = +(process.env.MIN_APP_VERSION || 1);
const REMOTE_CONFIG = process.env.REMOTE_CONFIG || path.join(__dirname, 'remote-config.json');

const users = new Map();    // uid -> user
const contacts = [];        // {id, from, to, friends, updated}: a request from -> to, or a friendship
const rooms = new Map();    // cid -> {cid, displayname, members, random, gameType, messages}
const queues = new Map();   // uid -> Map(msgid -> {event, payload, untilAck}): messages not yet confirmed
const sockets = new Map();  // uid -> Set of connected sockets
const waiting = new Map();  // game type -> [{uid, profile}] queued for a random game
const pictures = new Map(); // file name -> {type, data}
const reports = [];

const newId = () => crypto.randomBytes(8).toString('hex');
const ok = data => data === undefined ? {status: 'success'} : {status: 'success', data};
const err = message => ({status: 'error', message});
const iso = t => new Date(t).toISOString();
const reply = (ack, answer) => { if (typeof ack === 'function') ack(answer); };

function addUser(s) {
  const u = {uid: s.uid || newId(), email: s.email, password: s.password, displayname: s.displayname,
    activated: s.activated !== false, token: s.token || newId(), language: s.language || 'en', appVersion: s.appVersion || 1,
    lastUpdated: Date.now(), profile: s.profile || {displayName: s.displayname, games: {won: 0}}};
  u.settings = Object.assign({hidden_from_search: false, language: u.language, displayLanguage: u.language,
    premium_services: {disableAds: false, paid_stickers: []},
    notifications: {enabledContacts: true, enabledMessages: true, enabledGameMessages: true}}, s.settings);
  users.set(u.uid, u);
  return u;
}
const byEmail = email => [...users.values()].find(u => u.email && u.email.toLowerCase() === String(email || '').trim().toLowerCase());
const userJSON = (u, updated) => ({uid: u.uid, displayname: u.displayname, contact_uid: u.uid,
  lastUpdated: iso(Math.max(u.lastUpdated, updated || 0)),
  properties: {email: u.email, appVersion: u.appVersion, language: u.language}, profile: u.profile});
const userInfo = u => ({token: u.token, user: userJSON(u)});
const relation = (a, b) => contacts.find(c => (c.from === a && c.to === b) || (c.from === b && c.to === a));
const entry = (c, viewer) => ({cid: c.id, user: userJSON(users.get(c.from === viewer ? c.to : c.from), c.updated),
  contact_properties: {type: c.friends ? 'friend' : 'request'}});
const friendsOf = uid => contacts.filter(c => c.friends && (c.from === uid || c.to === uid)).map(c => c.from === uid ? c.to : c.from);
const online = uid => !!sockets.get(uid) && sockets.get(uid).size > 0;
const roomJSON = r => ({cid: r.cid, displayname: r.displayname, members: r.members});
const statusOf = (uid, status) => ok({uid, status});

function newRoom(members, displayname, random) {
  const r = {cid: newId(), displayname: displayname || '', members, random, messages: []};
  rooms.set(r.cid, r);
  return r;
}

function emitTo(uid, event, data, ack) {
  for (const s of sockets.get(uid) || []) ack ? s.emit(event, data, ack) : s.emit(event, data);
}
const contactList = uid => ok(contacts.filter(c => c.friends ? c.from === uid || c.to === uid : c.from === uid).map(c => entry(c, uid)));
const requestList = uid => ok(contacts.filter(c => !c.friends && c.to === uid).map(c => entry(c, uid)));
const roomList = uid => ok([...rooms.values()].filter(r => !r.random && r.members.includes(uid)).map(roomJSON));

// Messages to a user stay queued until confirmed ("confirm message received"; status messages: the socket ack).
function deliver(uid, item, socket) {
  const ack = () => { const q = queues.get(uid); if (item.untilAck && q && q.get(item.payload.msgid) === item) q.delete(item.payload.msgid); };
  socket ? socket.emit(item.event, item.payload, ack) : emitTo(uid, item.event, item.payload, ack);
}
function enqueue(uid, item) {
  if (!queues.has(uid)) queues.set(uid, new Map());
  queues.get(uid).set(item.payload.msgid, item);
}

function enterRandomGame(uid, m) {
  const type = m.gameType || 'tic tac toe';
  if (!waiting.has(type)) waiting.set(type, []);
  const queue = waiting.get(type), other = queue.find(w => w.uid !== uid);
  if (!other) {
    if (!queue.some(w => w.uid === uid)) queue.push({uid, profile: m.profile || users.get(uid).profile});
    return;
  }
  queue.splice(queue.indexOf(other), 1);
  const room = newRoom([other.uid, uid], '', true);
  room.gameType = type;
  const game = {gameType: type, chatroom: room.cid, random: true, firstMoveUID: other.uid};
  emitTo(other.uid, 'random game started', ok({opponent: {uid, profile: m.profile || users.get(uid).profile}, game}));
  emitTo(uid, 'random game started', ok({opponent: {uid: other.uid, profile: other.profile}, game}));
}
function leaveRandomGame(uid, chatroom, reason) {
  for (const queue of waiting.values()) queue.splice(0, queue.length, ...queue.filter(w => w.uid !== uid));
  for (const r of [...rooms.values()]) {
    if (!r.random || !r.members.includes(uid) || (chatroom && r.cid !== chatroom)) continue;
    rooms.delete(r.cid);
    r.members.filter(o => o !== uid).forEach(o => emitTo(o, 'random game closed', ok({chatroom: r.cid, gameType: r.gameType, reason})));
  }
}

/* ------------------------------------------------ socket.io ------------------------------------------------ */
const io = require('socket.io')({serveClient: false});
io.use((socket, next) => {
  const u = [...users.values()].find(x => x.token === socket.handshake.query.token);
  if (!u) return next(new Error('unknown token'));
  socket.uid = u.uid;
  next();
});

io.on('connection', socket => {
  const uid = socket.uid, u = users.get(uid), q = socket.handshake.query;
  if (+q.appVersion) u.appVersion = +q.appVersion;
  if (q.gcmRegistrationId) u.gcmRegistrationId = q.gcmRegistrationId;
  try {
    const language = JSON.parse(q.properties || '{}').language;
    if (language && language !== 'null') u.language = language;
  } catch (e) { /* properties not JSON: keep the stored language */ }
  const first = !online(uid);
  if (!sockets.has(uid)) sockets.set(uid, new Set());
  sockets.get(uid).add(socket);

  socket.emit('meta compatible versions', ok({min_version: MIN_APP_VERSION}));
  socket.emit('get settings', ok({properties: u.settings}));
  socket.emit('chatroom getAll', roomList(uid));
  socket.emit('contact getAll', contactList(uid));
  socket.emit('contact getAllRequests', requestList(uid));
  if (first) friendsOf(uid).forEach(f => emitTo(f, 'contact status', statusOf(uid, 'online')));

  socket.on('disconnect', () => {
    sockets.get(uid).delete(socket);
    if (online(uid)) return;
    leaveRandomGame(uid, null, 'disconnected');
    friendsOf(uid).forEach(f => emitTo(f, 'contact status', statusOf(uid, 'offline')));
  });

  socket.on('client request messages', () => {
    for (const item of (queues.get(uid) || new Map()).values()) deliver(uid, item, socket);
    friendsOf(uid).filter(online).forEach(f => socket.emit('contact status', statusOf(f, 'online')));
  });

  const memberRoom = idchat => { const r = rooms.get(idchat); return r && r.members.includes(uid) ? r : null; };

  socket.on('chat message', (m, ack) => {
    const r = memberRoom(m && m.idchat);
    if (!r || !m.msg || !m.msgid) return reply(ack, err('unknown chatroom or message'));
    const ts = iso(Date.now()), status = m.msg.type === 'status';
    if (!status) r.messages.push(Object.assign({}, m, {sender: uid, ts}));
    reply(ack, {msgid: m.msgid, status: 1, ts});
    r.members.filter(o => o !== uid).forEach(o => {
      const item = {event: 'chat message', payload: Object.assign({}, m, {sender: uid, ts, destination: o}), untilAck: status};
      enqueue(o, item);
      deliver(o, item);
    });
  });

  socket.on('confirm message received', (m, ack) => {
    if (queues.has(uid)) queues.get(uid).delete(m && m.mid);
    reply(ack, ok());
  });

  socket.on('chat typing', m => {
    const r = memberRoom(m && m.idchat);
    if (r) r.members.filter(o => o !== uid).forEach(o => emitTo(o, 'chat typing', {idchat: r.cid, stay_on_time: m.stay_on_time, sender: uid}));
  });

  socket.on('game message', (m, ack) => {
    const r = memberRoom(m && m.idchat);
    if (!r || !m.msg || !m.msgid) return reply(ack, err('unknown chatroom or message'));
    reply(ack, ok());
    r.members.filter(o => o !== uid).forEach(o => {
      const item = {event: 'game message', payload: Object.assign({}, m, {sender: uid, destination: o}), untilAck: false};
      if (!r.random && !m.msg.isGameRandom) enqueue(o, item);
      deliver(o, item);
    });
  });

  socket.on('chatroom createNew', (m, ack) => {
    const members = [...new Set(((m && m.members) || []).map(String))];
    if (!members.includes(uid) || members.length < 2 || members.some(x => !users.has(x))) return reply(ack, err('bad members'));
    let r = [...rooms.values()].find(x => !x.random && x.members.length === members.length && members.every(y => x.members.includes(y)));
    if (!r) {
      r = newRoom(members, m.displayName, false);
      members.filter(x => x !== uid).forEach(x => emitTo(x, 'chatroom getAll', roomList(x)));
    }
    reply(ack, ok(roomJSON(r)));
  });

  socket.on('contact createNewRequest', (m, ack) => {
    const target = users.get(m && m.contactId);
    if (!target || target.uid === uid) return reply(ack, err('unknown user'));
    let c = relation(uid, target.uid);
    if (!c) {
      c = {id: newId(), from: uid, to: target.uid, friends: false, updated: Date.now()};
      contacts.push(c);
      emitTo(target.uid, 'contact getAllRequests', requestList(target.uid));
    } else if (!c.friends && c.to === uid) { // the target had already asked me: now friends
      Object.assign(c, {friends: true, updated: Date.now()});
      emitTo(target.uid, 'contact getAll', contactList(target.uid));
    }
    reply(ack, ok(entry(c, uid)));
  });

  socket.on('contact confirmRequest', (m, ack) => {
    const c = relation(uid, m && m.contactId);
    if (!c || c.friends || c.to !== uid) return reply(ack, err('no such request'));
    Object.assign(c, {friends: true, updated: Date.now()});
    reply(ack, ok(entry(c, uid)));
    [uid, c.from].forEach(x => emitTo(x, 'contact getAll', contactList(x)));
  });

  socket.on('contact remove', (m, ack) => {
    const c = relation(uid, m && m.contact_uid);
    reply(ack, ok());
    if (!c) return;
    contacts.splice(contacts.indexOf(c), 1);
    const other = c.from === uid ? c.to : c.from;
    emitTo(other, 'contact getAll', contactList(other));
    emitTo(other, 'contact getAllRequests', requestList(other));
  });

  socket.on('get user info', (id, ack) => {
    const x = users.get(id && typeof id === 'object' ? id.uid : id);
    reply(ack, x ? ok(Object.assign(userJSON(x), {activated: x.activated})) : err('unknown user'));
  });

  socket.on('user search', (m, ack) => {
    m = m || {};
    const query = String(m.query || '').toLowerCase(), language = m.filters && m.filters.language;
    const offset = +m.offset || 0, limit = +m.limit || 20;
    const found = [...users.values()].filter(x => x.uid !== uid && !x.settings.hidden_from_search
      && x.displayname.toLowerCase().includes(query) && (!language || x.language === language))
      .sort((a, b) => a.displayname.localeCompare(b.displayname));
    reply(ack, ok(found.slice(offset, offset + limit).map(x => userJSON(x))));
  });

  socket.on('send settings', (m, ack) => {
    // premium_services (premium status, paid sticker sets) come only from the seed
    for (const k of ['hidden_from_search', 'language', 'displayLanguage', 'notifications']) {
      if (m && m[k] !== undefined) u.settings[k] = m[k];
    }
    if (m && m.language) u.language = m.language;
    reply(ack, ok());
  });

  socket.on('profile update', (m, ack) => {
    if (!m || typeof m !== 'object') return reply(ack, err('no profile'));
    u.profile = Object.assign({}, m, {games: (u.profile && u.profile.games) || m.games || {won: 0}});
    if (m.displayName) u.displayname = m.displayName;
    u.lastUpdated = Date.now();
    reply(ack, ok());
  });

  socket.on('profile game finished', (m, ack) => {
    if (m && m.outcome === 'won') {
      u.profile.games = {won: ((u.profile.games && u.profile.games.won) || 0) + 1};
      u.lastUpdated = Date.now();
    }
    reply(ack, ok());
  });

  socket.on('user report', (m, ack) => {
    if (!m || !users.has(m.uid)) return reply(ack, err('unknown user'));
    reports.push(Object.assign({by: uid}, m));
    reply(ack, ok({uid: m.uid}));
  });

  socket.on('enter random game', (m, ack) => { enterRandomGame(uid, m || {}); reply(ack, ok()); });
  socket.on('leave random game', (m, ack) => { leaveRandomGame(uid, m && m.chatroom, 'left'); reply(ack, ok()); });
});

/* ------------------------------------------------ REST ------------------------------------------------ */
function send(res, code, body, type) {
  res.writeHead(code, {'Content-Type': type || 'application/json'});
  res.end(type ? body : JSON.stringify(body));
}

// multipart/form-data: name -> {data, filename, type}
function multipart(buf, contentType) {
  const m = /boundary=(?:"([^"]+)"|([^;]+))/.exec(contentType || ''), parts = {};
  if (!m) return parts;
  const boundary = Buffer.from('--' + (m[1] || m[2]));
  for (let i = buf.indexOf(boundary); i >= 0;) {
    const start = i + boundary.length, next = buf.indexOf(boundary, start);
    if (next < 0) break;
    const part = buf.slice(start + 2, next - 2), sep = part.indexOf('\r\n\r\n'), head = part.slice(0, sep).toString();
    const name = /name="([^"]*)"/.exec(head), file = /filename="([^"]*)"/.exec(head), type = /content-type:\s*([^;\r\n]+)/i.exec(head);
    if (name) parts[name[1]] = {data: part.slice(sep + 4), filename: file && file[1], type: type ? type[1].trim() : 'application/octet-stream'};
    i = next;
  }
  return parts;
}

function login(res, u, f) {
  if (+f.appVersion) u.appVersion = +f.appVersion;
  if (f.gcmRegistrationId) u.gcmRegistrationId = f.gcmRegistrationId;
  send(res, 200, userInfo(u));
}

function handle(req, res, body) {
  const url = new URL(req.url, 'http://localhost');
  const f = (req.headers['content-type'] || '').startsWith('application/x-www-form-urlencoded')
    ? Object.fromEntries(new URLSearchParams(body.toString())) : {};
  const route = req.method + ' ' + url.pathname;
  if (route === 'POST /auth/login') {
    const u = byEmail(f.email);
    return u && u.password && u.password === f.password ? login(res, u, f) : send(res, 401, err('wrong email or password'));
  }
  if (route === 'POST /auth/register') {
    if (!f.displayname || !f.email || !f.password) return send(res, 400, err('display name, email and password are needed'));
    if (byEmail(f.email)) return send(res, 409, err('email already registered'));
    return login(res, addUser({email: f.email.trim(), password: f.password, displayname: f.displayname.trim()}), f);
  }
  if (route === 'POST /auth/google') {
    const email = /^google:(.+@.+)$/.exec(f.access_token || '');
    if (!email) return send(res, 401, err('invalid Google token'));
    return login(res, byEmail(email[1]) || addUser({email: email[1], displayname: email[1].split('@')[0]}), f);
  }
  if (route === 'POST /auth/reset-password') {
    const u = byEmail(f.email);
    if (!u) return send(res, 404, err('unknown email'));
    u.password = newId(); // printed in place of the e-mail that would carry it
    console.log('password reset for ' + u.email + ': new password ' + u.password);
    return send(res, 200, ok());
  }
  if (route === 'POST /upload/picture') {
    const parts = multipart(body, req.headers['content-type']), token = parts.token && parts.token.data.toString().trim();
    const u = [...users.values()].find(x => x.token === token || JSON.stringify(x.token) === token);
    if (!u || !parts.picture) return send(res, 401, err('unknown token or no picture'));
    const name = newId() + (path.extname(parts.picture.filename || '') || '.jpg');
    pictures.set(name, parts.picture);
    return send(res, 200, ok({url: 'http://' + req.headers.host + '/pictures/' + name}));
  }
  if (req.method === 'GET' && url.pathname.startsWith('/pictures/') && pictures.has(url.pathname.slice(10))) {
    const p = pictures.get(url.pathname.slice(10));
    return send(res, 200, p.data, p.type);
  }
  if (route === 'GET /remote-config') return send(res, 200, JSON.parse(fs.readFileSync(REMOTE_CONFIG, 'utf8')));
  send(res, 404, err('not found'));
}

/* ------------------------------------------------ start ------------------------------------------------ */
if (process.env.EXIT_WITH_STDIN) process.stdin.on('end', () => process.exit(0)).resume();
const seed = JSON.parse(fs.readFileSync(SEED, 'utf8'));
(seed.users || []).forEach(addUser);
(seed.friends || []).forEach(([a, b]) => contacts.push({id: newId(), from: a, to: b, friends: true, updated: 0}));
(seed.requests || []).forEach(([a, b]) => contacts.push({id: newId(), from: a, to: b, friends: false, updated: 0}));
(seed.chatrooms || []).forEach(r => rooms.set(r.cid, {cid: r.cid, displayname: r.displayname || '', members: r.members, random: false, messages: []}));

// Listen on every address of localhost (IPv4 and IPv6 where the machine has them).
dns.lookup('localhost', {all: true}, (e, addresses) => {
  for (const {address} of e ? [{address: 'localhost'}] : addresses) {
    const server = http.createServer((req, res) => {
      const chunks = [];
      req.on('data', c => chunks.push(c));
      req.on('end', () => {
        try { handle(req, res, Buffer.concat(chunks)); } catch (x) { send(res, 500, err(String(x.message || x))); }
      });
    });
    io.attach(server);
    server.on('error', x => { console.error('server stand-in: ' + address + ': ' + x.message); if (x.code === 'EADDRINUSE') process.exit(1); });
    server.listen(PORT, address, () => console.log('server stand-in listening on http://' + address + ':' + PORT + ' (seed ' + SEED + ')'));
  }
});
