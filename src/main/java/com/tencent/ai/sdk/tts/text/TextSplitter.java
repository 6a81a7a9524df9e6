/*
 * Breaks text into short segments for speech synthesis, in three passes that each re-tokenize the
 * previous pass's output. split first turns full-width forms into ASCII and cuts at
 * sentence-ending punctuation. Segments longer than a language-dependent limit are then cut at
 * commas, and anything still too long is sliced into roughly equal chunks at token boundaries.
 * tokenize groups characters into TtsTextBuffer runs by type, and calcLength measures those runs,
 * with each CJK character counting one and every other run counting one. isAbbreviation and
 * isMonthName keep a period after an abbreviation, or a comma in a month-and-number date, from
 * forcing a cut.
 */
package com.tencent.ai.sdk.tts.text;

import android.util.Log;

import java.util.Vector;

public class TextSplitter {

    // Token types used by TtsTextBuffer: 0 = Chinese, 1 = letters, 3 = digits, 4 = punctuation/other

    public static Vector<String> split( String text, int language) {
        // Returns a new vector whose segments, in order, make up the half-width form of text,
        // apart from removed segments that hold no word character. Null or empty input yields an
        // empty vector.
        Log.d("Common","split: "+text+","+language);
        Vector<String> list = new Vector<String>();
        if (text == null || text.length() <= 0) {
            return list;
        }

        // limitA is the measured length above which a sentence is also cut at commas, and limitB
        // is the length at or above which a segment is sliced by length. Language 1 uses 20 and
        // 30; any other value uses 40 and 60.
        int limitA = 20;
        int limitB = 30;
        if (language != 1) {
            limitA = 40;
            limitB = 60;
        }

        // Full-width letters, digits and punctuation become ASCII here, so the passes below can
        // test plain ',' and '.'.
        String dbc = toHalfWidth(text);
        Log.d("Common","split: dbc:"+dbc);
        Log.d("Common","split by ?!;？！；。");
        // list holds only the normalized text, so the loop below runs once.
        list.add(dbc);
        Vector<String> list2 = new Vector<String>();
        for (int i = 0; i < list.size(); i++) {
            String s = list.elementAt(i);
            Vector<TtsTextBuffer> l = tokenize(s, language);
            for (int j = 0; j < l.size(); j++) {
                TtsTextBuffer tb = l.elementAt(j);
                TtsTextBuffer lastTb = null;
                if (j > 0) {
                    lastTb = l.elementAt(j - 1);
                }
                // The last token always pauses, so the join below flushes every character into
                // list2.
                if (j == l.size() - 1) {
                    tb.setPaused(true);
                } else {
                    if (tb.getPosition() == 4 && tb.getText().length() > 0) {
                        char c = tb.getText().charAt(0);
                        String delim = "?!;？！；。";

                        // Any character of delim always ends a sentence. tokenize gives each
                        // punctuation character its own token, so checking the first character
                        // checks the whole token.
                        if (delim.indexOf(c) != -1) {
                            tb.setPaused(true);
                        } else if (c == '.') {
                            if (tb.isFinished()) {
                                // A finished period pauses unless the token just before it is an
                                // unspaced letter run that isAbbreviation accepts with the period
                                // added. In "Dr. Lee" the period stays inside the sentence, while
                                // in "the end. Next" the check on "end." fails and the text is
                                // cut. After digits, as in "No 5. Next", it always cuts.
                                if (lastTb == null || lastTb.getPosition() != 1 || lastTb.isFinished()) {
                                    tb.setPaused(true);
                                } else if (!TextSplitter.isAbbreviation(lastTb.getText() + ".")) {
                                    tb.setPaused(true);
                                }
                            }
                        }
                    }
                }
            }

            // Joins the tokens back into text, closing a segment after each paused token.
            StringBuffer sb = new StringBuffer("");
            for (int j = 0; j < l.size(); j++) {
                TtsTextBuffer tb = l.elementAt(j);
                sb = sb.append(tb.getText());
                if (tb.isPaused()) {
                    list2.add(sb.toString());
                    sb = new StringBuffer("");
                }
            }
        }



        // In the second pass, sentences short enough pass through unchanged and longer ones are
        // cut at commas.
        Vector<String> list3 = new Vector<String>();
        Log.d("Common","split by ,，");
        for (int i = 0; i < list2.size(); i++) {
            String s = list2.elementAt(i);
            Vector<TtsTextBuffer> l = tokenize(s, language);
            // "Hello world, 你好" tokenizes to "Hello ", "world", ", ", "你好" and measures 1+1+1+2 =
            // 5.
            int total = calcLength(l);

            // A sentence measuring exactly limitA is kept whole.
            if (total <= limitA) {
                list3.add(s);
                continue;
            }

            for (int j = 0; j < l.size(); j++) {
                TtsTextBuffer tb = l.elementAt(j);

                TtsTextBuffer lastTb = null;
                TtsTextBuffer nextTb = null;
                if (j > 0) {
                    lastTb = l.elementAt(j - 1);
                }
                if (j < l.size() - 1) {
                    nextTb = l.elementAt(j + 1);
                }

                // As in the first pass, the last token always pauses so no trailing text is left
                // unflushed.
                if (j == l.size() - 1) {
                    tb.setPaused(true);
                } else {
                    if (tb.getPosition() == 4 && tb.getText().length() > 0) {
                        char c = tb.getText().charAt(0);
                        // A '，' pauses unless it sits between two digit runs.
                        if (c == '，') {
                            if (lastTb == null || lastTb.getPosition() != 3 ||
                                    nextTb == null || nextTb.getPosition() != 3) {
                                tb.setPaused(true);
                            }
                        } else if (c == ',') {
                            if ((lastTb == null || lastTb.getPosition() != 3 ||
                                    nextTb == null || nextTb.getPosition() != 3)
                                    &&
                                    (!tb.isFinished() ||
                                            lastTb == null || lastTb.getPosition() != 1 ||
                                                    lastTb.isFinished() || nextTb == null ||
                                                    nextTb.getPosition() != 3 ||
                                                    !TextSplitter.isMonthName(lastTb.getText()))) {
                                tb.setPaused(true);
                            }
                        }
                    }
                }
            }

            StringBuffer sb = new StringBuffer("");
            for (int j = 0; j < l.size(); j++) {
                TtsTextBuffer tb = l.elementAt(j);
                sb = sb.append(tb.getText());
                if (tb.isPaused()) {
                    list3.add(sb.toString());
                    sb = new StringBuffer("");
                }
            }
        }

        // In the third pass, segments are measured again and those at or above limitB are sliced
        // at token boundaries.
        Vector<String> list4 = new Vector<String>();
        Log.d("Common","split by length");
        for (int i = 0; i < list3.size(); i++) {
            String s = list3.elementAt(i);
            Vector<TtsTextBuffer> l = tokenize(s, language);
            int total = calcLength(l);

            // A segment measuring exactly limitB is sliced, not kept.
            if (total < limitB) {
                list4.add(s);
            } else {
                // Aims for halves capped at limitB. With language 1, a segment measuring 50 gives
                // chunkLength 25. One measuring 80 gives 40, which is capped to 30, so it yields
                // chunks of about 30, 30 and 20.
                int chunkLength = total / 2;
                if (chunkLength > limitB) {
                    chunkLength = limitB;
                }

                StringBuffer sb = new StringBuffer("");
                int length = 0;
                for (int j = 0; j < l.size(); j++) {
                    TtsTextBuffer tb = l.elementAt(j);
                    sb = sb.append(tb.getText());
                    // Uses the same measure as calcLength: a CJK run adds its character count and
                    // any other token adds one.
                    if (tb.getPosition() == 0) {
                        length += tb.getText().length();
                    } else {
                        length++;
                    }
                    // A cut can only fall at a token boundary, so a chunk may run over chunkLength
                    // by one token or by a run of CJK chars.
                    if (length >= chunkLength || j == l.size() - 1) {
                        list4.add(sb.toString());
                        sb = new StringBuffer("");
                        length = 0;
                    }
                }
            }
        }

        // Loops until the vector is empty or its last segment holds a CJK character, letter or
        // digit, removing one segment equal to the last on each turn. A trailing segment such as a
        // lone "." therefore never ends the result.
        while (list4.size() > 0) {
            String s = list4.lastElement();
            if (hasWordChar(s)) {
                break;
            }
            list4.removeElement(s);
        }

        return list4;
    }



    /**
     * True if text has at least one character in U+4E00..U+9FA5, or any Unicode letter or digit.
     * It stops at the first such character, and an empty string gives false.
     */
    public static boolean hasWordChar(String text) {
        boolean has = false;
        if (text.length() <= 0) {
            return has;
        }
        int i = 0;
        char c;
        while (i < text.length()) {
            c = text.charAt(i);
            // 0x4e00..0x9fa5 is the same CJK range that tokenize treats as type 0.
            if (0x4e00 <= c && c <= 0x9fa5 || Character.isLetterOrDigit(c)) {
                has = true;
                break;
            }
            i++;
        }
        return has;
    }



    /**
     * Maps the ideographic space 12288 (U+3000) to an ASCII space. It maps the full-width forms
     * 65281..65374 to ASCII 33..126 by subtracting 65248, so 'Ａ' (65313) becomes 'A' (65). Every
     * other character is copied unchanged.
     */
    private static String toHalfWidth(String text) {
        char[] cText = text.toCharArray();
        char c;
        for (int i = 0; i < cText.length; i++) {
            c = cText[i];
            if (c == 12288) {
                cText[i] = 32;
            } else if (c > 65280 && c < 65375) {
                cText[i] = (char) (c - 65248);
            }

        }
        return new String(cText);
    }

    /**
     * Runs of CJK, digit or letter characters each share one TtsTextBuffer, while every other
     * character, spaces included, becomes a type-4 token of its own. Afterwards, space tokens are
     * folded into the token before them, and that token is marked finished.
     */
    private static Vector<TtsTextBuffer> tokenize(String text, int language) {
        Vector<TtsTextBuffer> l = new Vector<TtsTextBuffer>();

        TtsTextBuffer lastTb = null;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int newType = -1;
            String delim = "!?.,;！？。；，";
            if (delim.indexOf(c) != -1) {
                newType = 4;
            } else if (c >= 0x4e00 && c <= 0x9fa5) {
                newType = 0;
            } else if (Character.isDigit(c)) {
                newType = 3;
            } else if (Character.isLetter(c)) {
                newType = 1;
            } else {
                newType = 4;
            }

            if (lastTb == null) {
                lastTb = new TtsTextBuffer();
            }
            // A character of the same non-punctuation type as the open run extends that run.
            if (lastTb.getPosition() == newType && newType != 4) {
                lastTb.append(c);
            } else if (lastTb.getPosition() == newType && newType == 4) {
                if (lastTb.getText().length() > 0) {
                    l.add(lastTb);
                }
                lastTb = null;
                TtsTextBuffer tb = new TtsTextBuffer();
                tb.setPosition(newType);
                tb.append(c);
                l.add(tb);
            } else {
                if (lastTb.getText().length() > 0) {
                    l.add(lastTb);
                }
                lastTb = new TtsTextBuffer();
                lastTb.setPosition(newType);
                lastTb.append(c);
            }

            // The open run is flushed at the last character. If the branch above already added the
            // final token, lastTb is null and nothing is added twice.
            if (i == text.length() - 1) {
                if (null != lastTb && lastTb.getText().length() > 0) {
                    l.add(lastTb);
                    lastTb = null;
                }
            }
        }
        // i advances only when no merge happened, so a token absorbs a whole run of spaces: "a", "
        // ", " ", "b" becomes "a  " (finished) and "b".
        int i = 0;
        while (i < l.size() - 1) {
            TtsTextBuffer tb = l.elementAt(i);
            TtsTextBuffer tb1 = l.elementAt(i + 1);
            tb.setLimit(language);
            tb1.setLimit(language);
            // Only a token of exactly one space merges, and since each space is its own token this
            // covers every space except one at index 0.
            if (tb1.getText().length() == 1 && tb1.getText().charAt(0) == ' ') {
                tb.append(tb1.getText().charAt(0));
                tb.setFinished(true);
                l.removeElementAt(i + 1);
                continue;
            }
            i++;
        }
        return l;
    }

    /**
     * Length in reading units: characters for CJK runs (type 0) and one per token for types 1, 3
     * and 4. A token of any other type adds nothing.
     */
    private static int calcLength(Vector<TtsTextBuffer> l) {
        int length = 0;
        for (int i = 0; i < l.size(); i++) {
            TtsTextBuffer tb = l.elementAt(i);
            if (tb.getPosition() == 0) {
                length += tb.getText().length();
            } else if (tb.getPosition() == 1) {
                length++;
            } else if (tb.getPosition() == 3) {
                length++;
            } else if (tb.getPosition() == 4) {
                length++;
            }
        }
        return length;
    }

    /**
     * Consulted only by isAbbreviation for words with a capital inside them. Entries are matched
     * case-sensitively against the word with its periods removed and one period appended.
     */
    private static String[] abbreviations = {
            "abbrev.", "Abbrev.", "Abd.", "Aberd.", "Aberdeensh.", "Abol.", "Aborig.", "Abp.", "Abr.",
            "Abridg.",
            "Abridgem.", "absol.", "Absol.", "Abst.", "abstr.", "Abstr.", "Acad.", "acc.", "Accept.",
            "Accomm.",
            "Accompl.", "Accs.", "Acct.", "Accts.", "accus.", "Achievem.", "A.D.", "Add.", "Addit.",
            "Addr.",
            "Adm.", "Admir.", "Admon.", "Admonit.", "Adv.", "Adv.", "Adv.", "Adv.", "Advancem.",
            "advb.",
            "Advert.", "Advoc.", "advs.", "Advt.", "Advts.", "Aerodynam.", "Aeronaut.", "Aff.",
            "Affect.", "Affect.", "Afr.", "Agric.", "Alch.", "Alg.", "Alleg.", "Allit.", "Alm.",
            "Alph.", "alt.", "Amer.", "Anal.", "Analyt.", "Anat.", "Anc.", "Anecd.", "Ang.", "Angl.",
            "Anglo-Ind.", "Anim.", "Ann.", "Anniv.", "Annot.", "Anon.", "Answ.", "Ant.", "Anthrop.",
            "Anthropol.", "Antiq.", "Apoc.", "Applic.", "Apr.", "Arab.", "Arb.", "Arch.",
            "Archaeol.",
            "Archipel.", "Archit.", "Argt.", "Arith.", "Arithm.", "Arrangem.", "art.", "Artic.",
            "Artific.", "Artill.", "Ashm.", "Assemb.", "Assoc.", "Assyriol.",
            "Astr.", "Astrol.", "Att.", "Attrib.", "Aug.", "Austral.", "Auth.", "Ayrsh.", "Bedford.",
            "Bedfordsh.", "bef.", "Belg.", "Berks.", "Berksh.", "Berw.", "Berwicksh.", "betw.",
            "Bibliogr.", "Biog.", "Bk.", "Bks.", "Bord.", "Bp.", "Braz.", "Brit.", "Bucks.", "Build.",
            "Bull.", "Bur.", "Cal.", "Calc.", "Calend.", "Calif.", "Calligr.", "Camb.", "Cambr.",
            "Campanol.", "Canad.", "Canterb.", "Capt.", "Catal.", "Catech.", "Cath.", "cent.",
            "Cent.", "Cent.", "Ceram.", "Cert.", "Certif.", "Ch.", "Chamb.", "Char.", "Charac.",
            "Chas.", "Chesh.", "Chr.", "Chronol.", "Circ.", "Class.", "Classif.", "Climatol.",
            "Clin.", "Coll.", "Colloq.", "Comb.", "comb. form", "Combs.", "Commandm.", "Commend.",
            "Commerc.", "Commiss.", "Comm. Law", "Commonw.", "Communic.", "Comp. Anat.", "compar.",
            "Compar.", "Compend.", "compl.", "Compl.", "Compos.", "Conc.", "Conch.", "Concl.",
            "Conf.", "Conf.", "Confid.", "Confl.", "Confut.", "Congr.", "Congreg.", "Congress.",
            "Conn.", "cons.", "Consc.", "Consecr.", "Consid.", "Consol.", "Contemp.", "Contempl.",
            "contempt.", "Contend.", "Content.", "Contin.", "Contradict.", "Contrib.", "Conv.",
            "Convent.", "Conversat.", "Convoc.", "Cornw.", "Coron.", "Corr.", "corresp.", "Counc.",
            "Courtsh.", "cpd.", "Craniol.", "Craniom.", "Crim.", "Crim. Law", "Crit.", "Crit.",
            "Crt.", "Crts.", "Cryptogr.", "Cumb.", "Cumberld.", "Cumbld.", "Dau.", "D.C.", "Deb.",
            "Dec.", "Declar.", "Def.", "Deliv.", "Demonstr.", "Dep.", "Depred.", "Depredat.",
            "Dept.", "Derbysh.", "Descr.", "Devel.", "Devonsh.", "Dial.", "Dict.", "Direct.",
            "Disc.", "Discipl.", "Discov.", "Discrim.", "Discuss.", "Diss.", "Dist.", "Distemp.",
            "Distill.", "Distrib.", "Div.", "Div.", "Divers.", "Dk.", "Doc.", "Doctr.", "Domest.",
            "Durh.", "dyslog.", "E. Afr.", "E. Angl.", "E. Anglian", "East Ind.", "Eccl.",
            "Eccles.",
            "Eccl. Hist.", "Eccl. Law", "ed.", "Ed.", "E.D.D.", "Edin.", "Edinb.", "Educ.",
            "Edw.",
            "E.E.T.S.", "Egypt.", "Egyptol.", "E. Ind.", "Elem.", "Eliz.", "Elizab.", "ellipt.",
            "Embryol.", "Eng.", "Engin.", "Englishw.", "Enq.", "Enthus.", "Ep.", "Epil.", "Episc.",
            "Epist.", "Epit.", "Equip.", "erron.", "esp.", "Ess.", "Essent.", "Establ.", "Ethnol.",
            "etym.", "etymol.", "Eval.", "Evang.", "Even.", "Evid.", "Ex. doc.", "Exalt.", "Exam.",
            "exc.", "Exch.", "Exch.", "Exec.", "Exec.", "Exerc.", "Exped.", "Explan.", "Explic.",
            "Explor.", "Farew.", "Feb.", "fem.", "Ff.", "Fifesh.", "fig.", "Footpr.", "Forfarsh.",
            "Fortif.", "Fortn.", "Found.", "Fratern.", "freq.", "Friendsh.", "Fund.", "Furnit.",
            "Gastron.", "Gaz.", "Gd.", "Geo.", "Geog.", "Geogr.", "Geol.", "Geom.", "Geomorphol.",
            "Ger.", "gerund.", "Glac.", "Glasg.", "Glos.", "Gloss.", "Glouc.", "Gloucestersh",
            "Gosp.",
            "Gov.", "Govt.", "Gr.", "Gram.", "Gramm.", "Gt.", "Gynaecol.", "Haematol.", "Hampsh.",
            "Handbk.", "Hants.", "Heb.", "Hen.", "Her.", "Herb.", "Heref.", "Hereford.",
            "Herefordsh.",
            "Hertfordsh.", "Hierogl.", "hist.", "Hist.", "Histol.", "Hom.", "Horol.", "Hort.",
            "Hosp.", "Househ.", "Housek.", "Husb.", "Hydraul.", "Hydrol.", "Ichth.", "Icthyol.",
            "Ideol.", "Idol.", "Illustr.", "Imag.", "imit.", "Immunol.", "Inaug.", "Inclos.",
            "indef.", "indic.", "indir.", "Industr.", "Industr. Rel", "infin.", "infl.", "Infl.",
            "Innoc.", "Inorg.", "Inq.", "Inst.", "instr.", "Instr.", "int.", "Intell.",
            "Intellect.", "Interc.", "interj.", "Interl.",
            "Internat.", "Interpr.", "interrog.", "intr.", "intrans.", "Intro.", "Introd.", "Inv.",
            "Invent.", "Invent.", "Invertebr.", "Invert. Zool", "Investig.", "Investm.", "Invoc.",
            "Ir.", "Irel.", "iron.", "irreg.", "Ital.", "Jahrb.", "Jam.", "Jan.", "Jap.", "Jas.",
            "Jrnl.", "Jrnls.", "Jul.", "Jun.", "Jurisd.", "Jurisdict.", "Jurispr.", "Justif.",
            "Justific.", "Kent.", "Kgs.", "Kingd.", "Knowl.", "Kpr.", "Lab.", "Lam.", "Lament",
            "Lament.", "Lanc.", "Lancash.", "Lancs.", "Lang.", "Langs.", "Lat.", "Ld.", "Lds.",
            "Lect.", "Leechd.", "Leg.", "Leicest.", "Leicester.", "Leicestersh.", "Leics.", "Let.",
            "Lett.", "Lev.", "Lex.", "Libr.", "Limnol.", "Lincolnsh.", "Lincs.", "Ling.", "Linn.",
            "lit.", "Lit.", "Lithogr.", "Lithol.", "Liturg.", "Lond.", "Macc.", "Mach.", "Mag.",
            "Magn.", "Mal.", "Man.", "Managem.", "Manch.", "Manip.", "Manuf.", "Mar.", "masc.",
            "Mass.", "Math.", "Matt.", "Meas.", "Measurem.", "Mech.", "med.", "Med.", "Medit.",
            "Mem.", "Merc.", "Metall.", "Metallif.", "Metallogr.", "Metallogr.", "Metamorph.",
            "Metaph.", "metaphor.", "Meteorol.", "Meth.", "Metrop.", "Mex.", "Mich.", "Microbiol.",
            "Microsc.", "Mil.", "Milit.", "Min.", "Mineral.", "Misc.", "Miscell.", "mispr.",
            "Mod.", "Monum.", "Morphol.", "Mtg.", "Mts.", "Munic.", "Munif.", "Munim.", "Mus.",
            "Mus.", "Myst.", "Myth.", "Mythol.", "N. Afr.", "N. Amer.", "Narr.", "Narrat.", "Nat.",
            "Nat. Hist.", "Nat. Philos.", "Nat. Sci.", "Naut.", "Nav.", "Nav.", "Navig.",
            "N. Carolina",
            "N. Dakota", "N.E.", "N.E.D.", "Neighb.", "Nerv.", "Neurol.", "Neurosurg.",
            "New Hampsh.",
            "Newc.", "Newspr.", "N. Ir.", "N. Irel.", "No.", "nom.", "Non-conf.", "nonce-wd.",
            "Nonconf.", "Norf.", "Northamptons", "Northants.", "Northumb.", "Northumbld.",
            "Northumbr.", "Norw.", "Norweg.", "Notts.", "Nov.", "N.S.W.", "N.T.", "Nucl.", "Num.",
            "Numism.", "N.W.", "N.Y.", "N.Z.", "Obad.", "Obed.", "Obj.", "obl.", "obs.", "Obs.",
            "Observ.", "Obstet.", "Obstetr.", "Obstetr. Med", "occas.", "Occas.", "Occup.",
            "Occurr.", "Oceanogr.", "Oct.", "O.E.D.", "Off.", "Offic.", "Okla.", "Ont.",
            "Ophthalm.", "Ophthalmol.", "Oppress.", "Opt.", "Orac.", "Ord.", "Ord.", "Org.",
            "Organ. Chem.", "Org. Chem.", "orig.", "Orig.", "Orkn.", "Ornith.", "Orthogr.", "O.T.",
            "Outl.", "Oxf.", "Oxfordsh.", "Oxon.", "Pa.", "Palaeobot.", "Palaeogr.", "Palaeont.",
            "Palaeontol.", "Paraphr.", "Parasitol.", "Parl.", "Parnass.", "Peculat.", "Penins.",
            "Perf.", "perh.", "Periodontol.", "pers.", "Pers.", "Pers.", "Persec.", "personif.",
            "Perthsh.", "Pet.", "Petrogr.", "Petrol.", "pf.", "Pharm.", "Pharmaceut.",
            "Pharmacol.",
            "Philad.", "Philem.", "Philipp.", "Philol.", "Philos.", "Phoen.", "phonet.", "Phonol.",
            "Photog.", "Photogr.", "phr.", "Phrenol.", "Phys.", "Physical Che.", "Physical Geo.",
            "Physiogr.", "Physiol.", "Poet.", "Pol.", "Pol. Econ.", "Polit.", "Polytechn.",
            "Pop.",
            "Porc.", "Port.", "Posth.", "Postm.", "Pott.", "Pract.", "Pract.", "prec.", "pred.",
            "Predict.", "Preh.", "Prerog.", "Pres.", "Presb.", "Presb.", "Preserv.", "Prim.",
            "Princ.", "Print.", "priv.", "prob.", "Probab.", "Probl.", "Proc.", "Prod.", "Prol.",
            "pron.", "pron.", "pronunc.", "Pronunc.", "prop.", "Prop.", "propr.", "Pros.",
            "Prov.",
            "Provid.", "Provinc.", "Provis.", "Psych.", "Psychoanal.", "Psychoanalyt",
            "Psychol.",
            "Psychopathol.", "Pt.", "Publ.", "Purg.", "Q. Eliz.", "Qld.", "Quantum Mech.",
            "Queen’s Benc.", "quot.", "quots.", "Radiol.", "R.A.F.", "Reas.", "Reb.", "Rebell.",
            "Rec.", "Reclam.", "Recoll.", "Redempt.", "redupl.", "Ref.", "Ref.", "refash.",
            "refl.",
            "Refl.", "Refus.", "Refut.", "Reg.", "Regic.", "Regist.", "Regr.", "Rel.", "Relig.",
            "Reminisc.", "Remonstr.", "Renfrewsh.", "Rep.", "repr.", "Reprod.", "Rept.", "Repub.",
            "Res.", "Resid.", "Ret.", "Retrosp.", "Revol.", "Rhet.", "rhet.", "Rhode Isl.",
            "Rich.",
            "R.N.", "Rom.", "Rom. Antiq.", "Ross-sh.", "Roxb.", "Roy.", "Rudim.", "Russ.",
            "S. Afr.",
            "Sam.", "Sask.", "Sat.", "Sax.", "Sch.", "Sci.", "Scot.", "Scotl.", "Script.",
            "Sculpt.",
            "S. Dakota", "S.E.", "Seismol.", "Sel.", "Sel. comm.", "Select.", "Sept.", "Ser.",
            "Serm.", "Sess.", "Settlem.", "Sev.", "Shakes.", "Shaks.", "Sheph.", "Shetl.",
            "Shropsh.", "sing.", "Soc.", "Sociol.", "Som.", "Sonn.", "Span.", "Spec.", "Spec.",
            "Specif.", "Specim.", "Spectrosc.", "St.", "Staff.", "Stafford.", "Staffordsh.",
            "Staffs.", "Stand.", "Stat.", "Statist.", "str.", "Stratigr.", "Struct.", "S.T.S.",
            "Stud.", "Subscr.", "Subscript.", "Suff.", "Suppl.", "Supplic.", "Suppress.", "Surg.",
            "Surv.", "S.W.", "syll.", "Symmetr.", "Symp.", "Syst.", "Taxon.", "techn.", "Techn.",
            "Technol.", "Tel.", "Telecomm.", "Telegr.", "Telegr.", "Teleph.", "Teratol.",
            "Terminol.", "Terrestr.", "Test.", "Textbk.", "Theat.", "Theatr.", "Theol.",
            "Theoret.", "Thermonucl.", "Thes.", "Thess.", "Tim.", "Tit.", "Topogr.", "Trad.",
            "Trag.", "trans.", "Trans.", "transf.", "transl.", "Transl.", "Trav.", "Treas.",
            "Treat.", "Treatm.", "Trib.", "Trig.", "Trigonom.", "Trop.", "Troub.", "Troubl.",
            "Typog.", "Typogr.", "U.K.", "ult.", "Univ.", "unkn.", "Unnat.", "Unoffic.", "unstr.",
            "Urin.", "U.S.", "U.S.A.F.", "U.S.S.R.", "Utilit.", "Va.", "Vac.", "Valedict.",
            "Veg.", "Veg. Phys.", "Veg. Physiol", "Venet.", "Vertebr.", "Vet. Med.",
            "Vet. Path.", "Vet. Sci.", "Vet. Surg.", "Vic.", "Vict.", "Vind.", "Vindic.", "Virg.",
            "Virol.", "Voc.", "Vocab.", "Vol.", "Vols.", "Vulg.", "Vulg.", "W. Afr.",
            "Warwicksh.",
            "Wd.", "Westm.", "Westmld.", "Westmorld.", "Westmrld.", "Will.", "Wilts.", "Wiltsh.",
            "W. Ind.", "W. Indies", "Wis.", "Wisd."
            , "wk.", "Wk.", "Wkly.", "Wks.", "Wonderf.", "Worc.", "Worcestersh.", "Worcs.",
            "Writ.",
            "W. Va.", "Yearbk.", "Yng.", "Yorks.", "Yorksh.", "Yr.", "Yrs.", "Zech.", "Zeitschr.",
            "Zeph.", "Zoogeogr.", "Zool."};

    /**
     * Full and short month names, matched by isMonthName ignoring case.
     */
    private static String[] monthNames = {"Jan", "January", "Feb", "February", "Mar", "March",
            "Apr",
            "April", "May", "May", "Jun", "June",
            "Jul", "July", "Aug", "August", "Sept", "September", "Oct", "October", "Nov",
            "November", "Dec", "December"};

    /**
     * Judges a trimmed word ending in a period. Null, empty or no final period gives false. A word
     * of only capitals, such as "U.S." (checked as "US"), gives true.
     */
    private static boolean isAbbreviation(String text) {
        if (text == null || text.length() <= 0) {
            return false;
        }

        text = "" + text;
        text = text.trim();
        if (!text.endsWith(".")) {
            return false;
        }
        // All periods are removed before the letter checks, so "U.S.A." is examined as "USA".
        String s = text.replace(".", "");
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isUpperCase(s.charAt(i))) {
                // At the first character that is not uppercase, the word must start with a capital
                // and be at most eight characters long. "end" fails the first test here, and
                // "Edinburgh" fails on length.
                if (!Character.isUpperCase(s.charAt(0))) {
                    return false;
                }
                if (s.length() > 8) {
                    return false;
                }
                // Only a capital strictly inside the word, as in "McDonald", sends it to the
                // abbreviations lookup. Otherwise it passes, so "Dr", "Mr" and also "Paris" count
                // as abbreviations.
                for (int j = 1; j < s.length() - 1; j++) {
                    if (Character.isUpperCase(s.charAt(j))) {
                        String s2 = s + ".";
                        for (int k = 0; k < abbreviations.length; k++) {
                            if (s2.equals(abbreviations[k])) {
                                return true;
                            }
                        }
                        return false;
                    }
                }

                return true;
            }
        }
        // Reached only when every character left after removing periods is uppercase.
        return true;
    }

    /**
     * Exact match ignoring case, so "may" and "SEPT" match but "Sep" does not.
     */
    private static boolean isMonthName(String s) {
        for (int i = 0; i < monthNames.length; i++) {
            if (monthNames[i].equalsIgnoreCase(s)) {
                return true;
            }
        }
        return false;
    }

}
