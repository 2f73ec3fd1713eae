-- Sample kosh 3 (SDGS): angs 1 to 3 for the content-server stand-in and the tests (see README).
-- gurmukhi is in the Gurmukhi font's ASCII encoding; alpha and gamma hold the first letters
-- of the phonetic and the gurmukhi words, for the first-letter searches.
CREATE TABLE kosh (_id INTEGER PRIMARY KEY, ang INTEGER, gurmukhi TEXT, phonetic TEXT, english TEXT, alpha TEXT, gamma TEXT);
INSERT INTO kosh VALUES (1, 1, 'c`kR ichn Aru brn jwiq Aru pwiq nihn ijh ]', 'Chakr Chihan Ar Baran Jaat Ar Paat Nahin Jih', 'He who is without mark or sign, without colour, caste or lineage.', 'ccabjapnj', 'ciAbjApni');
INSERT INTO kosh VALUES (2, 1, 'rUp rMg Aru ryK ByK koaU kih n skiq ikh ]', 'Roop Rang Ar Rekh Bhekh Kooo Kahi Na Sakat Kih', 'None can describe the form, colour, marks or garb of Him.', 'rrarbkknsk', 'rrArBkknsi');
INSERT INTO kosh VALUES (3, 1, 'ACl mUriq AnBv pRkws Aimqoj khijY ]', 'Achal Moorat Anbhav Prakaas Amitoj Kahijai', 'He is the Immovable Being, Self-Illumined, of Boundless Might.', 'amapak', 'AmApAk');
INSERT INTO kosh VALUES (4, 2, 'koit ieMdR ieMdRwx swhu swhwix gixjY ]', 'Kot Indr Indraan Saahu Saahaan Ganijai', 'He is counted the King of the kings of millions of Indras.', 'kiissg', 'kiissg');
INSERT INTO kosh VALUES (5, 2, 'nmo sRI Akwly ]', 'Namo Sree Akaale', 'Salutation to the Timeless Lord.', 'nsa', 'nsA');
INSERT INTO kosh VALUES (6, 3, 'nmo sRI ikRpwly ]', 'Namo Sree Kirpaale', 'Salutation to the Merciful Lord.', 'nsk', 'nsi');
INSERT INTO kosh VALUES (7, 3, 'nmsqM AnwmY ]', 'Namastan Anaame', 'Salutation to Thee, the Nameless.', 'na', 'nA');
