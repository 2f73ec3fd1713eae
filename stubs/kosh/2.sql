-- Sample kosh 2 (VBG): vaar 1 with 3 pauris, vaar 2 with 2 pauris for the content-server stand-in and the tests (see README).
-- gurmukhi is in the Gurmukhi font's ASCII encoding; alpha and gamma hold the first letters
-- of the phonetic and the gurmukhi words, for the first-letter searches.
CREATE TABLE kosh (_id INTEGER PRIMARY KEY, vaar INTEGER, pauri INTEGER, gurmukhi TEXT, phonetic TEXT, english TEXT, alpha TEXT, gamma TEXT);
INSERT INTO kosh VALUES (1, 1, 1, 'nmskwr gurdyv ko sqnwmu ijs mMqR suxwieAw ]', 'Namaskaar Gurdev Ko Satnaam Jis Mantr Sunaaiaa', 'I bow before the Guru who made me hear the mantra of the True Name.', 'ngksjms', 'ngksims');
INSERT INTO kosh VALUES (2, 1, 1, 'Bvjl ivcoN kiF kY mukiq pdwrQ mwih smwieAw ]', 'Bhavjal Vichon Kadh Kai Mukat Padaarath Maahi Samaaiaa', 'Lifting me out of the world-ocean, He merged me in the treasure of liberation.', 'bvkkmpms', 'Bikkmpms');
INSERT INTO kosh VALUES (3, 1, 2, 'jnm mrn Bau kitAw sMsw rog ivjog imtwieAw ]', 'Janam Maran Bhau Katiaa Sansaa Rog Vijog Mitaaiaa', 'The fear of birth and death is cut away, and the disease of doubt is gone.', 'jmbksrvm', 'jmBksrii');
INSERT INTO kosh VALUES (4, 1, 2, 'sMsw iehu sMswru hY jnm mrn ivc duKu svwieAw ]', 'Sansaa Ih Sansaar Hai Janam Maran Vich Dukh Savaaiaa', 'This world is a doubt, and in birth and death the suffering grows.', 'sishjmvds', 'sishjmids');
INSERT INTO kosh VALUES (5, 1, 3, 'jm dMfu isir nw auqrY swikq durjn jnmu gvwieAw ]', 'Jam Dand Sir Naa Utrai Saakat Durjan Janam Gavaaiaa', 'The rod of death does not leave the head of the faithless, who waste their life.', 'jdsnusdjg', 'jdinasdjg');
INSERT INTO kosh VALUES (6, 1, 3, 'crn gihy gur dyv dy siq sbdu dy mukiq krwieAw ]', 'Charan Gahe Gur Dev De Sat Sabad De Mukat Karaaiaa', 'Holding the feet of the Guru, the true Word gave liberation.', 'cggddssdmk', 'cggddssdmk');
INSERT INTO kosh VALUES (7, 2, 1, 'Bwie Bgiq gurpurib kir nwmu dwnu iesnwnu idVwieAw ]', 'Bhaae Bhagat Gurpurab Kar Naam Daan Isnaan Drirraaiaa', 'With loving devotion, the Name, charity and bathing were made firm.', 'bbgkndid', 'BBgkndii');
INSERT INTO kosh VALUES (8, 2, 1, 'jyhw bIau qyhw Plu pwieAw ]1]', 'Jehaa Beeo Tehaa Phal Paaiaa', 'As is the seed, so is the fruit obtained.', 'jbtpp', 'jbqPp');
INSERT INTO kosh VALUES (9, 2, 2, 'pRQmY swis n mws sn AMiD DuMDUkwru vrqwieAw ]', 'Prathmai Saas Na Maas San Andh Dhundhookaar Vartaaiaa', 'In the beginning there was neither breath nor flesh, only pitch darkness.', 'psnmsadv', 'psnmsADv');
INSERT INTO kosh VALUES (10, 2, 2, 'pwp pMQ duK dUr kir scw nwau sdw sulqwieAw ]', 'Paap Panth Dukh Door Kar Sachaa Naau Sadaa Sultaaiaa', 'Removing the path of sin and the pain, the True Name reigns for ever.', 'ppddksnss', 'ppddksnss');
