// Browser test of the web program against runtime/web/start.sh.
// URL: the running program; LOG: its console log; Chromium from /usr/bin/chromium.
const { test } = require('node:test');
const assert = require('node:assert');
const fs = require('fs');
const { execFileSync } = require('child_process');
const { chromium } = require('playwright-core');

const URL = process.env.URL || 'http://127.0.0.1:10081/versorgungsprognose';
const LOG = process.env.LOG;
let browser, page;
const downloads = [];

async function visible(text) {
	for (const l of await page.getByText(text, { exact: true }).all()) if (await l.isVisible()) return l;
	throw new Error('nicht sichtbar: ' + text);
}
async function click(text, wait = 1000) {
	await (await visible(text)).click();
	await page.mouse.move(5, 890);
	await page.waitForTimeout(wait);
}
async function inputs() {
	const r = [];
	for (const i of await page.locator('input').all()) if (await i.isVisible()) r.push(i);
	return r;
}
async function shown() {
	return page.locator('div').evaluateAll(ds => ds.filter(d => d.offsetParent !== null
		&& [...d.childNodes].some(n => n.nodeType === 3 && n.textContent.trim())).map(d => d.innerText.trim()).join(' | '));
}
async function arrowDown(input, n) {
	await input.click(); await page.waitForTimeout(300); await page.keyboard.press('Escape');
	for (let i = 0; i < n; i++) await input.press('ArrowDown');
	await page.waitForTimeout(300);
}
async function download(action) {
	const [d] = await Promise.all([page.context().waitForEvent('download', { timeout: 20000 }), action()]);
	const path = '/tmp/web-test-' + d.suggestedFilename();
	await d.saveAs(path);
	return path;
}

test('web program', async (t) => {
	browser = await chromium.launch({ executablePath: '/usr/bin/chromium', args: ['--no-sandbox', '--disable-gpu'] });
	const context = await browser.newContext({ viewport: { width: 1400, height: 900 }, acceptDownloads: true });
	page = await context.newPage();
	try {
		await t.test('start', async () => {
			await page.goto(URL);
			await page.waitForTimeout(2500);
			assert.match(await page.content(), /<title>Prot-In Support e\.V\.  -  Versorgungsprognose-Rechner<\/title>/);
			await visible('Berechnen');
			if (LOG) assert.match(fs.readFileSync(LOG, 'utf8'), /enter processRemovals\(\)/);
		});
		await t.test('check input', async () => {
			let ins = await inputs();
			const values = { 2: 'Muster', 3: 'Max', 4: '15.03.1962', 5: '01.09.1985', 6: '01.04.2027' };
			for (const k in values) await ins[k].fill(values[k]);
			await arrowDown(ins[7], 10); // A 13
			await arrowDown(ins[8], 7); // Stufe 8
			await click('Prüfen', 1500);
			assert.match(await shown(), /Dienstzeit/);
			await click('OK');
			await click('Ruhegehaltfähige Dienstzeiten');
			await click('Zeile hinzufügen');
			ins = await inputs();
			await ins[1].fill('01.09.1985'); await ins[2].fill('31.03.2027'); await ins[2].press('Tab');
			await click('Prüfen', 1500);
			assert.match(await shown(), /gültig/);
			await click('OK');
		});
		await t.test('calculate', async () => {
			await click('Berechnen', 2500);
			const text = await shown();
			// 41.6 years of service x 1.79375 > 71.75 -> capped; Regelaltersgrenze 66 y 8 m (born 1962) -> 01.12.2028,
			// 610 days from 01.04.2027: 610 / 365 x 3.6 = 6.02
			assert.match(text, /71,75 %/);
			assert.match(text, /Versorgungsabschlag 6,02 %/);
			assert.match(text, /Zahlbetrag/);
		});
		await t.test('save', async () => {
			const json = JSON.parse(fs.readFileSync(await download(() => click('Speichern', 3000)), 'utf8'));
			assert.match(JSON.stringify(json), /Muster.*15\.03\.1962/);
			await click('OK');
		});
		await t.test('PDF', async () => {
			const pdf = await download(() => click('PDF', 6000));
			const text = execFileSync('pdftotext', [pdf, '-']).toString();
			assert.match(text, /Max Muster/);
			assert.match(text, /Versorgungsabschlag/);
			await click('OK', 1500);
		});
		await t.test('open', async () => {
			await click('Öffnen', 1500);
			await page.locator('input[type=file]').first().setInputFiles('/tmp/web-test-versorgungsprognose.json');
			await page.waitForTimeout(2000);
			await click('OK', 2000);
			const values = await Promise.all((await inputs()).map(i => i.inputValue()));
			assert.ok(values.includes('Muster') && values.includes('15.03.1962'), values.join());
		});
		await t.test('new', async () => {
			await click('Neu', 1500);
			const values = await Promise.all((await inputs()).map(i => i.inputValue()));
			assert.ok(!values.includes('Muster'), values.join());
		});
		await t.test('perspectives, a second session open', async () => {
			const other = await (await browser.newContext()).newPage();
			await other.goto(URL); await other.waitForTimeout(2500);
			const combo = (await inputs())[0];
			await combo.click(); await page.waitForTimeout(500);
			await click('Besoldungstabellen');
			assert.match(await shown(), /A 16/);
			await (await inputs())[0].click(); await page.waitForTimeout(500);
			await click('Versorgungsprognose');
			await visible('Grunddaten');
			await (await inputs())[0].click(); await page.waitForTimeout(500);
			await click('Besoldungstabellen');
			await click('Neu', 1500);
			await visible('Grunddaten');
			assert.equal(await (await inputs())[0].inputValue(), 'Versorgungsprognose');
			assert.doesNotMatch(await shown(), /Server Error/);
			if (LOG) assert.doesNotMatch(fs.readFileSync(LOG, 'utf8'), /Invalid thread access/);
			await other.close();
		});
		await t.test('about', async () => {
			await click('Hilfe', 800);
			await click('Über...', 1500);
			assert.match(await shown(), /Versorgungsprognose-Rechner/);
			await page.keyboard.press('Escape'); await page.waitForTimeout(800);
		});
		await t.test('quit', async () => {
			await click('Datei', 800);
			await click('Beenden', 1500);
			await click('OK', 2500);
			assert.doesNotMatch(await shown(), /Berechnen/);
			if (LOG) assert.match(fs.readFileSync(LOG, 'utf8'), /exit preSave\(\)/);
		});
	} finally {
		await browser.close();
	}
});
