-- Sample kosh 1 (SGGS): angs 1 to 4 for the content-server stand-in and the tests (see README).
-- gurmukhi is in the Gurmukhi font's ASCII encoding; alpha and gamma hold the first letters
-- of the phonetic and the gurmukhi words, for the first-letter searches.
CREATE TABLE kosh (_id INTEGER PRIMARY KEY, ang INTEGER, gurmukhi TEXT, phonetic TEXT, english TEXT, alpha TEXT, gamma TEXT);
INSERT INTO kosh VALUES (1, 1, '<> siq nwmu krqw purKu inrBau inrvYru', 'Ik Onkaar Sat Naam Kartaa Purakh Nirbhau Nirvair', 'One Universal Creator God. The Name Is Truth. Creative Being Personified. No Fear. No Hatred.', 'iosnkpnn', '<snkpii');
INSERT INTO kosh VALUES (2, 1, 'Akwl mUriq AjUnI sYBM gur pRswid ]', 'Akaal Moorat Ajoonee Saibhan Gur Prasaad', 'Image Of The Undying, Beyond Birth, Self-Existent. By Guru''s Grace.', 'amasgp', 'AmAsgp');
INSERT INTO kosh VALUES (3, 1, 'Awid scu jugwid scu ]', 'Aad Sach Jugaad Sach', 'True In The Primal Beginning. True Throughout The Ages.', 'asjs', 'Asjs');
INSERT INTO kosh VALUES (4, 2, 'hY BI scu nwnk hosI BI scu ]1]', 'Hai Bhee Sach Naanak Hosee Bhee Sach', 'True Here And Now. O Nanak, Forever And Ever True.', 'hbsnhbs', 'hBsnhBs');
INSERT INTO kosh VALUES (5, 2, 'socY soic n hoveI jy socI lK vwr ]', 'Sochai Soch Na Hovaee Jay Sochee Lakh Vaar', 'By thinking, He cannot be reduced to thought, even by thinking many times.', 'ssnhjslv', 'ssnhjslv');
INSERT INTO kosh VALUES (6, 2, 'cupY cup n hoveI jy lwie rhw ilv qwr ]', 'Chupai Chup Na Hovaee Jay Laae Rahaa Liv Taar', 'By remaining silent, inner silence is not obtained.', 'ccnhjlrlt', 'ccnhjlriq');
INSERT INTO kosh VALUES (7, 3, 'BuiKAw BuK n auqrI jy bMnw purIAw Bwr ]', 'Bhukhiaa Bhukh Na Utree Jay Bannaa Pureeaa Bhaar', 'The hunger of the hungry is not appeased by loads of worldly goods.', 'bbnujbpb', 'BBnajbpB');
INSERT INTO kosh VALUES (8, 3, 'shs isAwxpw lK hoih q iek n clY nwil ]', 'Sahas Siaanpaa Lakh Hohi Ta Ik Na Chalai Naal', 'Many clever tricks, but not one of them goes along in the end.', 'sslhtincn', 'silhqincn');
INSERT INTO kosh VALUES (9, 3, 'ikv sicAwrw hoeIAY ikv kUVY qutY pwil ]', 'Kiv Sachiaaraa Hoeeai Kiv Koorrai Tuttai Paal', 'So how can you become truthful? How can the veil of illusion be torn away?', 'kshkktp', 'ishikqp');
INSERT INTO kosh VALUES (10, 4, 'hukim rjweI clxw nwnk iliKAw nwil ]1]', 'Hukam Rajaaee Chalnaa Naanak Likhiaa Naal', 'O Nanak, walk in the Way of His Will and His Command.', 'hrcnln', 'hrcnin');
INSERT INTO kosh VALUES (11, 4, 'hukmI hovin Awkwr hukmu n kihAw jweI ]', 'Hukmee Hovan Aakaar Hukam Na Kahiaa Jaaee', 'By His Command, bodies are created; His Command cannot be described.', 'hhahnkj', 'hhAhnkj');
INSERT INTO kosh VALUES (12, 4, 'hukmI hovin jIA hukim imlY vifAweI ]', 'Hukmee Hovan Jeea Hukam Milai Vaddiaaee', 'By His Command, souls come into being; by His Command, glory is obtained.', 'hhjhmv', 'hhjhiv');
