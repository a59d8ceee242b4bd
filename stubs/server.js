// Stand-in for the app's API server, for runs and tests: serves the GtgSeoApi endpoints
// (src/main/java/it/obrotro/gtgseo/data/GtgSeoApi.kt) in the JSON shapes its data classes decode,
// from the data in seed.json. Node 20, built-in modules only; all state lives in memory until exit.
//   GTGSEO_STUB_PORT  port on 127.0.0.1 (default 8787, 0 = any free port)
//   GTGSEO_STUB_SEED  seed file (default seed.json beside this script)
// The first stdout line is "listening on http://127.0.0.1:<port>/api/", the app's base URL.
'use strict';
const http = require('http');
const fs = require('fs');
const path = require('path');
const { URL } = require('url');

const seed = JSON.parse(fs.readFileSync(process.env.GTGSEO_STUB_SEED || path.join(__dirname, 'seed.json'), 'utf8'));

// ---- Dates: the seed holds offsets from the start day; they are sent as Europe/Rome local time.
const romeFormat = new Intl.DateTimeFormat('en-CA', {
  timeZone: 'Europe/Rome', hourCycle: 'h23',
  year: 'numeric', month: '2-digit', day: '2-digit', hour: '2-digit', minute: '2-digit', second: '2-digit',
});
function romeParts() {
  const p = {};
  for (const part of romeFormat.formatToParts(new Date())) p[part.type] = part.value;
  return p;
}
const start = romeParts();
const pad = (n) => String(n).padStart(2, '0');
// Calendar day `daysAgo` days before the start day, as YYYY-MM-DD.
const day = (daysAgo) => new Date(Date.UTC(+start.year, start.month - 1, start.day - daysAgo)).toISOString().slice(0, 10);
// Today's items never get an hour later than the start hour.
const at = (daysAgo, hour = 9) => `${day(daysAgo)} ${pad(daysAgo === 0 ? Math.min(hour, +start.hour) : hour)}:00:00`;
const now = () => { const p = romeParts(); return `${p.year}-${p.month}-${p.day} ${p.hour}:${p.minute}:${p.second}`; };
// Oldest datetime still within the last `days` days (today counts as the first).
const since = (days) => `${day(days - 1)} 00:00:00`;
// Replaces days_ago/hour with the datetime they stand for.
function dated({ days_ago, hour, ...rest }) { return { ...rest, datetime: at(days_ago, hour) }; }

// ---- State, built once from the seed.
const users = seed.users.map((u) => ({
  ...u,
  audits: u.audits.map(dated),
  alerts: u.alerts.map(dated),
  projects: u.projects.map((p) => ({ ...p, keywords: p.keywords.map((k) => keywordState(p, k)) })),
  geo: u.geo.map(dated),
  ai_visibility: u.ai_visibility.map(dated),
  ai_engine: u.ai_engine.map(dated),
  ai_competitor: u.ai_competitor.map(dated),
  prompt_research: u.prompt_research.map(dated),
  spider: u.spider.map(dated),
}));
let nextKeywordId = Math.max(0, ...users.flatMap((u) => u.projects.flatMap((p) => p.keywords.map((k) => k.id)))) + 1;

function keywordState(project, { id, keyword, search_volume = null, url = null, history, position = null, days_ago }) {
  const fullUrl = url && `https://${project.domain}${url}`;
  const points = (history || []).map(([d, pos]) => ({ position: pos, url: pos == null ? null : fullUrl, datetime: at(d, 6) }));
  const last = points[points.length - 1];
  return {
    id, keyword, search_volume, history: points,
    last_position: last ? last.position : position,
    last_url: last ? last.url : position == null ? null : fullUrl,
    last_datetime: last ? last.datetime : days_ago == null ? null : at(days_ago, 6),
  };
}

// ---- Replies and errors.
class HttpError extends Error {
  constructor(status, title) { super(title); this.status = status; }
}
const notFound = () => new HttpError(404, 'Risorsa non trovata.');
const invalid = (title) => new HttpError(422, title);
const round = (x, digits) => Math.round(x * 10 ** digits) / 10 ** digits;
const own = (items, id) => { const item = items.find((x) => x.id === id); if (!item) throw notFound(); return item; };
const cmp = (a, b) => (a == null ? (b == null ? 0 : -1) : b == null ? 1 : a < b ? -1 : a > b ? 1 : 0);

function intParam(q, name, fallback) {
  const raw = q.get(name);
  if (raw == null && fallback !== undefined) return fallback;
  const n = Number(raw);
  if (raw == null || raw === '' || !Number.isInteger(n)) throw invalid(`Parametro ${name} non valido.`);
  return n;
}
function rangeParam(q, name, fallback) {
  const days = intParam(q, name, fallback);
  if (days < 1) throw invalid('Intervallo di giorni non valido.');
  return days;
}
// List envelope: one page of `items`, with the total before paging.
function paged(q, items, perPageName = 'per_page') {
  const page = intParam(q, 'page', 1), perPage = intParam(q, perPageName, 50);
  if (page < 1 || perPage < 1) throw invalid('Paginazione non valida.');
  return { data: items.slice((page - 1) * perPage, page * perPage), meta: { total_results: items.length, current_page: page, per_page: perPage } };
}
function ordered(q, items, defaultBy, defaultType) {
  const by = q.get('order_by') || defaultBy, type = (q.get('order_type') || defaultType).toLowerCase();
  if (!['asc', 'desc'].includes(type) || (items.length && !(by in items[0]))) throw invalid('Ordinamento non valido.');
  const sign = type === 'desc' ? -1 : 1;
  return [...items].sort((a, b) => sign * cmp(a[by], b[by]) || a.id - b.id);
}
const newestFirst = (items) => [...items].sort((a, b) => cmp(b.datetime, a.datetime) || b.id - a.id);

// ---- Websites and audits. Issue counts are the number of failed checks per severity.
function issueCounts(a) {
  const [major, moderate, minor] = [a.major, a.moderate, a.minor].map((m) => Object.keys(m).length);
  return { total_issues: major + moderate + minor, major_issues: major, moderate_issues: moderate, minor_issues: minor };
}
function websiteSummary(u, w) {
  const latest = newestFirst(u.audits.filter((a) => a.website_id === w.id))[0];
  if (!latest) return { id: w.id, host: w.host, score: 0, ...issueCounts({ major: {}, moderate: {}, minor: {} }), last_audit_datetime: null };
  return { id: w.id, host: w.host, score: latest.score, ...issueCounts(latest), last_audit_datetime: latest.datetime };
}
function auditDetail(u, a) {
  const w = own(u.websites, a.website_id), counts = issueCounts(a);
  const map = (m) => (Object.keys(m).length ? m : []); // an empty severity goes out as [], as PHP sends it
  return {
    id: a.id, website_id: a.website_id, host: w.host, url: `https://${w.host}/`, title: w.title, score: a.score, ...counts,
    issues: { major: map(a.major), moderate: map(a.moderate), minor: map(a.minor), total_tests: a.total_tests, passed_tests: a.total_tests - counts.total_issues },
    datetime: a.datetime,
  };
}
const auditSummary = (a) => ({ id: a.id, website_id: a.website_id, score: a.score, datetime: a.datetime });

// ---- Rank Tracker.
function movement(k) {
  const [before, after] = k.history.slice(-2);
  if (!after || before.position === after.position) return null;
  const delta = before.position != null && after.position != null ? before.position - after.position : null;
  const gained = after.position != null && (before.position == null || delta > 0);
  return { gained, move: { keyword: k.keyword, delta, from: before.position, to: after.position } };
}
function projectStats(p) {
  const positions = p.keywords.map((k) => k.last_position).filter((x) => x != null);
  const buckets = { top3: 0, top10: 0, top20: 0, top50: 0, top100: 0, none: 0 };
  for (const k of p.keywords) {
    const pos = k.last_position;
    const band = pos == null || pos > 100 ? 'none' : pos <= 3 ? 'top3' : pos <= 10 ? 'top10' : pos <= 20 ? 'top20' : pos <= 50 ? 'top50' : 'top100';
    buckets[band]++;
  }
  const moves = p.keywords.map(movement).filter(Boolean);
  const byDate = {};
  for (const pt of p.keywords.flatMap((k) => k.history)) {
    if (pt.position == null) continue;
    const d = pt.datetime.slice(0, 10);
    (byDate[d] = byDate[d] || []).push(pt.position);
  }
  const dates = Object.keys(byDate).sort();
  return {
    tracked: p.keywords.length,
    ranking: positions.length,
    avg_position: positions.length ? round(positions.reduce((s, x) => s + x, 0) / positions.length, 2) : null,
    buckets,
    gained: moves.filter((m) => m.gained).map((m) => m.move).sort((a, b) => (b.delta ?? 0) - (a.delta ?? 0)),
    lost: moves.filter((m) => !m.gained).map((m) => m.move).sort((a, b) => (a.delta ?? 0) - (b.delta ?? 0)),
    // No history at all: an empty array, as PHP sends an empty map.
    timeline: dates.length ? Object.fromEntries(dates.map((d) => [d, round(byDate[d].reduce((s, x) => s + x, 0) / byDate[d].length, 2)])) : [],
  };
}
const keywordItem = ({ id, keyword, last_position, last_url, search_volume, last_datetime }) => ({ id, keyword, last_position, last_url, search_volume, last_datetime });
function projectSummary(p) {
  const checked = p.keywords.map((k) => k.last_datetime).filter(Boolean).sort();
  return {
    id: p.id, name: p.name, domain: p.domain, location_code: p.location_code, language_code: p.language_code,
    keywords: p.keywords.length, last_datetime: checked.length ? checked[checked.length - 1] : null,
  };
}
function addKeywords(p, body) {
  if (!Array.isArray(body.keywords) || body.keywords.some((k) => typeof k !== 'string')) throw invalid('Le keyword devono essere un elenco di testi.');
  const wanted = body.keywords.map((k) => k.trim()).filter(Boolean);
  if (!wanted.length) throw invalid('Inserisci almeno una keyword.');
  const known = new Set(p.keywords.map((k) => k.keyword.toLowerCase()));
  let added = 0;
  for (const keyword of wanted) {
    if (known.has(keyword.toLowerCase())) continue;
    known.add(keyword.toLowerCase());
    const idea = seed.keyword_ideas.find((i) => i.keyword.toLowerCase() === keyword.toLowerCase());
    p.keywords.push({ id: nextKeywordId++, keyword, search_volume: idea ? idea.search_volume : null, history: [], last_position: null, last_url: null, last_datetime: null });
    added++;
  }
  return { added, skipped: wanted.length - added, removed: 0 };
}
// A fresh check: a ranked keyword moves up one place (never above 1); an unranked one stays unranked.
function refresh(p) {
  const stamp = now(), today = stamp.slice(0, 10);
  for (const k of p.keywords) {
    if (k.last_position != null) k.last_position = Math.max(1, k.last_position - 1);
    k.last_url = k.last_position == null ? null : k.last_url || `https://${p.domain}/`;
    k.last_datetime = stamp;
    k.history = k.history.filter((pt) => pt.datetime.slice(0, 10) !== today);
    k.history.push({ position: k.last_position, url: k.last_url, datetime: stamp });
  }
  return { refreshed: p.keywords.length };
}

// ---- Keyword research from the seed's bank of ideas.
const QUESTION_WORDS = ['come', 'cosa', 'perché', 'perche', 'quando', 'quale', 'dove', 'quanto', 'chi'];
const words = (s) => s.toLowerCase().split(/\s+/).filter(Boolean);
function keywordResearch(body) {
  const keyword = typeof body.keyword === 'string' ? body.keyword.trim() : '';
  if (!keyword) throw invalid('Inserisci una keyword.');
  const lower = keyword.toLowerCase();
  const significant = words(keyword).filter((w) => w.length >= 3 && !QUESTION_WORDS.includes(w));
  const bank = seed.keyword_ideas;
  const seedIdea = bank.find((i) => i.keyword.toLowerCase() === lower);
  const others = bank.filter((i) => i !== seedIdea);
  const sharesWord = (i) => words(i.keyword).some((w) => significant.includes(w));
  const suggestions = others.filter((i) => i.keyword.toLowerCase().startsWith(lower));
  const questions = others.filter((i) => !suggestions.includes(i) && QUESTION_WORDS.includes(words(i.keyword)[0]) && sharesWord(i));
  const related = others.filter((i) => !suggestions.includes(i) && !questions.includes(i) && sharesWord(i));
  const empty = { search_volume: null, cpc: null, difficulty: null, intent: null, opportunity: null, ai_search_volume: null };
  return { seed: seedIdea || { keyword, ...empty }, related, questions, suggestions };
}

// ---- Traffic: Search Console and GA4 totals summed over the daily rows within the range.
function gscGroups(rows, keyOf) {
  const groups = new Map();
  for (const [, query, page, clicks, impressions, position] of rows) {
    const key = keyOf(query, page);
    const g = groups.get(key) || { keys: [key], clicks: 0, impressions: 0, weighted: 0 };
    g.clicks += clicks; g.impressions += impressions; g.weighted += position * impressions;
    groups.set(key, g);
  }
  return [...groups.values()].map((g) => ({
    keys: g.keys, clicks: g.clicks, impressions: g.impressions,
    ctr: g.impressions ? round(g.clicks / g.impressions, 4) : 0, position: g.impressions ? round(g.weighted / g.impressions, 1) : 0,
  })).sort((a, b) => b.clicks - a.clicks || b.impressions - a.impressions).slice(0, 10);
}
function searchConsole(u, q) {
  const site = q.get('site'), days = rangeParam(q, 'range', 28);
  if (!site) throw invalid('Parametro site mancante.');
  const found = u.gsc.find((s) => s.site === site);
  if (!found) throw notFound();
  const rows = found.rows.filter((r) => r[0] < days);
  const { keys, ...totals } = gscGroups(rows, () => '')[0] || { keys: [], clicks: 0, impressions: 0, ctr: 0, position: 0 };
  return { site, range_days: days, totals, queries: gscGroups(rows, (query) => query), pages: gscGroups(rows, (query, page) => page) };
}
function analytics(u, q) {
  const property = q.get('property'), days = rangeParam(q, 'range', 28);
  if (!property) throw invalid('Parametro property mancante.');
  const found = u.ga4.find((p) => p.property === property);
  if (!found) throw notFound();
  const sum = { sessions: 0, active_users: 0, new_users: 0, page_views: 0, engaged: 0, duration: 0 };
  const views = new Map();
  for (const [d, page, sessions, activeUsers, newUsers, pageViews, engaged, duration] of found.rows) {
    if (d >= days) continue;
    sum.sessions += sessions; sum.active_users += activeUsers; sum.new_users += newUsers;
    sum.page_views += pageViews; sum.engaged += engaged; sum.duration += duration;
    views.set(page, (views.get(page) || 0) + pageViews);
  }
  const { engaged, duration, ...counts } = sum;
  return {
    property, range_days: days,
    totals: { ...counts, engagement_rate: sum.sessions ? round(engaged / sum.sessions, 4) : 0, avg_session_duration: sum.sessions ? round(duration / sum.sessions, 1) : 0 },
    top_pages: [...views].map(([page, v]) => ({ page, views: v })).sort((a, b) => b.views - a.views).slice(0, 10),
  };
}

// ---- Spider: counts and page issues derived from the crawled pages.
function spiderPage(scan, p) {
  const page = { score: null, title: null, meta_description: null, words_count: 0, images_no_alt: 0, internal_links: 0, external_links: 0, is_noindex: false, ...p };
  const ok = page.status_code === 200;
  const issues = [];
  if (page.status_code >= 400) issues.push('broken_page');
  else if (page.status_code >= 300) issues.push('redirect');
  if (ok && !page.title) issues.push('missing_title');
  if (ok && !page.meta_description) issues.push('missing_meta_description');
  if (page.images_no_alt > 0) issues.push('images_without_alt');
  if (ok && page.words_count < 300) issues.push('thin_content');
  if (page.is_noindex) issues.push('noindex');
  return { ...page, url: new URL(p.url, scan.host).href, is_indexable: ok && !page.is_noindex, issues };
}
function spiderScan(scan) {
  const pages = scan.pages.map((p) => spiderPage(scan, p));
  const scores = pages.map((p) => p.score).filter((s) => s != null);
  const [date, time] = scan.datetime.split(' ');
  return {
    id: scan.id, name: scan.name, host: scan.host, status: scan.status,
    score: scores.length ? Math.round(scores.reduce((s, x) => s + x, 0) / scores.length) : null,
    pages_found: pages.length, pages_processed: pages.length,
    errors_count: pages.filter((p) => p.status_code >= 400).length,
    warnings_count: pages.filter((p) => p.status_code < 400 && p.issues.length).length,
    started_datetime: scan.datetime, finished_datetime: `${date} ${time.slice(0, 3)}40:00`, datetime: scan.datetime,
  };
}

// ---- Login (no key needed) and the authenticated routes.
function login(body) {
  const email = typeof body.email === 'string' ? body.email.trim().toLowerCase() : '';
  const u = users.find((x) => x.email.toLowerCase() === email);
  if (!u || body.password !== u.password) throw new HttpError(401, 'Email o password non corretti.');
  if (u.twofa) {
    if (body.twofa_token == null || body.twofa_token === '') return { data: { twofa_required: true } };
    if (String(body.twofa_token).trim() !== u.twofa) throw new HttpError(401, 'Codice di verifica non valido.');
  }
  return { data: { api_key: u.api_key, user: { id: u.id, name: u.name, email: u.email }, twofa_required: false } };
}

const routes = [
  ['GET', /^seo\/status$/, (u) => ({ data: u.status })],
  ['GET', /^seo\/analytics\/properties$/, (u) => ({ data: u.ga4.map(({ property, displayName, account }) => ({ property, displayName, account })) })],
  ['GET', /^seo\/search-console\/sites$/, (u) => ({ data: u.gsc.map((s) => s.site) })],
  ['GET', /^seo\/analytics$/, (u, q) => ({ data: analytics(u, q) })],
  ['GET', /^seo\/search-console$/, (u, q) => ({ data: searchConsole(u, q) })],
  ['GET', /^seo\/projects$/, (u, q) => paged(q, u.projects.map(projectSummary))],
  ['GET', /^seo\/projects\/(\d+)$/, (u, q, b, id) => {
    const p = own(u.projects, id);
    return { data: { id: p.id, name: p.name, domain: p.domain, gsc_property: p.gsc_property, ga4_property: p.ga4_property, stats: projectStats(p), keywords: p.keywords.map(keywordItem) } };
  }],
  ['POST', /^seo\/projects\/(\d+)\/refresh$/, (u, q, b, id) => ({ data: refresh(own(u.projects, id)) })],
  ['POST', /^seo\/projects\/(\d+)\/keywords$/, (u, q, b, id) => ({ data: addKeywords(own(u.projects, id), b) })],
  ['GET', /^seo\/keywords\/(\d+)\/history$/, (u, q, b, id) => {
    const k = own(u.projects.flatMap((p) => p.keywords), id), from = since(rangeParam(q, 'days', 90));
    return { data: { keyword: k.keyword, history: k.history.filter((pt) => pt.datetime >= from) } };
  }],
  ['POST', /^seo\/keyword-research$/, (u, q, b) => ({ data: keywordResearch(b) })],
  ['GET', /^seo\/alerts$/, (u, q) => {
    const isRead = q.get('is_read');
    if (isRead != null && !['0', '1'].includes(isRead)) throw invalid('Parametro is_read non valido.');
    return paged(q, newestFirst(u.alerts).filter((a) => isRead == null || a.is_read === (isRead === '1')));
  }],
  ['PATCH', /^seo\/alerts\/(\d+)$/, (u, q, b, id) => {
    const a = own(u.alerts, id);
    a.is_read = typeof b.is_read === 'boolean' ? b.is_read : true;
    return { data: a };
  }],
  ['PATCH', /^seo\/alerts$/, (u, q, b) => {
    const isRead = typeof b.is_read === 'boolean' ? b.is_read : true;
    const changed = u.alerts.filter((a) => a.is_read !== isRead);
    changed.forEach((a) => { a.is_read = isRead; });
    return { data: { updated: changed.length } };
  }],
  ['GET', /^websites$/, (u, q) => paged(q, ordered(q, u.websites.map((w) => websiteSummary(u, w)), 'score', 'asc'), 'results_per_page')],
  ['GET', /^audits$/, (u, q) => {
    const site = own(u.websites, intParam(q, 'website_id'));
    const audits = u.audits.filter((a) => a.website_id === site.id).map(auditSummary);
    return paged(q, ordered(q, audits, 'datetime', 'desc'), 'results_per_page');
  }],
  ['GET', /^audits\/(\d+)$/, (u, q, b, id) => ({ data: auditDetail(u, own(u.audits, id)) })],
  // The audits of the same website made before the given one.
  ['GET', /^archived-audits$/, (u, q) => {
    const audit = own(u.audits, intParam(q, 'audit_id'));
    const older = u.audits.filter((a) => a.website_id === audit.website_id && a.datetime < audit.datetime).map(({ id, score, datetime }) => ({ id, score, datetime }));
    return paged(q, ordered(q, older, 'datetime', 'asc'), 'results_per_page');
  }],
  ['GET', /^seo\/ai-visibility$/, (u, q) => paged(q, newestFirst(u.ai_visibility))],
  ['GET', /^seo\/ai-engine$/, (u, q) => paged(q, newestFirst(u.ai_engine))],
  ['GET', /^seo\/ai-competitor$/, (u, q) => paged(q, newestFirst(u.ai_competitor))],
  ['GET', /^seo\/geo$/, (u, q) => paged(q, newestFirst(u.geo))],
  ['GET', /^seo\/prompt-research$/, (u, q) => paged(q, newestFirst(u.prompt_research))],
  ['GET', /^seo\/spider$/, (u, q) => paged(q, newestFirst(u.spider).map(spiderScan))],
  ['GET', /^seo\/spider\/(\d+)\/pages$/, (u, q, b, id) => {
    const scan = own(u.spider, id);
    return paged(q, scan.pages.map((p) => spiderPage(scan, p)));
  }],
];

function handle(req, raw) {
  const url = new URL(req.url, 'http://127.0.0.1');
  if (!url.pathname.startsWith('/api/')) throw notFound();
  const route = url.pathname.slice(5).replace(/\/+$/, '');
  let body = {};
  if (raw.length) {
    try { body = JSON.parse(raw); } catch { throw invalid('Richiesta non valida.'); }
    if (body === null || typeof body !== 'object') throw invalid('Richiesta non valida.');
  }
  if (req.method === 'POST' && route === 'login') return login(body);
  const auth = /^Bearer\s+(\S+)$/i.exec(req.headers.authorization || '');
  const user = auth && users.find((u) => u.api_key === auth[1]);
  if (!user) throw new HttpError(401, 'Sessione scaduta, accedi di nuovo.');
  for (const [method, pattern, run] of routes) {
    const m = req.method === method && pattern.exec(route);
    if (m) return run(user, url.searchParams, body, m[1] && Number(m[1]));
  }
  throw notFound();
}

const server = http.createServer((req, res) => {
  const chunks = [];
  req.on('data', (c) => chunks.push(c));
  req.on('end', () => {
    let status = 200, reply;
    try {
      reply = handle(req, Buffer.concat(chunks).toString('utf8'));
    } catch (e) {
      if (!(e instanceof HttpError)) console.error(e);
      status = e instanceof HttpError ? e.status : 500;
      reply = { errors: [{ title: e instanceof HttpError ? e.message : 'Errore interno del server.', status: String(status) }] };
    }
    const text = JSON.stringify(reply);
    res.writeHead(status, { 'Content-Type': 'application/json; charset=utf-8', 'Content-Length': Buffer.byteLength(text) });
    res.end(text);
  });
});
server.listen(process.env.GTGSEO_STUB_PORT === undefined ? 8787 : Number(process.env.GTGSEO_STUB_PORT), '127.0.0.1', () => {
  console.log(`listening on http://127.0.0.1:${server.address().port}/api/`);
});
