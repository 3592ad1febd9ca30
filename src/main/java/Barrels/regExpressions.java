/*
 * Holds one shared set of compiled regular expressions for reading tab-separated, labelled text
 * lines. Most labels have a plain "flag" pattern that recognises the label, and a "T" twin that
 * expects the label, a tab and a value, and returns that value in a capture group. Value patterns
 * for serials, dates, numbers, yes/no, categories and free text follow. Two families of
 * measurement rows use three arrays each, a flag array, a T array and a keyword array, which line
 * up by index. These comments treat each pattern as a whole-string match, as Matcher.matches()
 * does; under find() the unanchored ones also match inside longer text.
 */
package Barrels;

import java.util.regex.Pattern;

/**
 * Interface fields are implicitly public static final, so any class that implements this interface
 * can use these names without qualification. A compiled Pattern can be shared between threads, but
 * each use needs its own Matcher.
 */
public interface regExpressions {
    // java regular expressions
    public static final Pattern asicXYPattern = Pattern.compile(".*(Z\\d+-W\\d+)-(X\\d{1,2})-(Y\\d{1,2})");
    /**
     * The pattern above yields "Z3-W4", "X1" and "Y12" from "...Z3-W4-X1-Y12". It has no trailing
     * .*, so the Y part must end the text. This tab form adds group 1, a chip name made of one or
     * more of the letters s, e and m plus exactly two digits, just before a tab. Because the
     * leading .* is greedy, group 1 keeps only the last letter, so "sm00\tZ3-W4-X1-Y2" gives
     * "m00".
     */
    public static final Pattern asicXYPatternT = Pattern.compile(".*([sem]+\\d{2})\\t.*(Z\\d+-W\\d+)-(X\\d{1,2})-(Y\\d{1,2}).*");
    /**
     * "...Z3-W4-17" yields "Z3", "W4" and "17". The final index is any run of digits, and with no
     * trailing .* it must end the text.
     */
    public static final Pattern asicIndexPattern = Pattern.compile(".*(Z\\d+)-(W\\d+)-(\\d+)");
    /**
     * Tab form of the index pattern. The chip name becomes group 1 and pushes the Z, W and index
     * parts to groups 2 to 4. As above, the greedy .* trims the chip name to a single letter, and
     * any text may follow the index.
     */
    public static final Pattern asicIndexPatternT = Pattern.compile(".*([sem]+\\d{2})\\t.*(Z\\d+)-(W\\d+)-(\\d+).*");
    /**
     * Needs at least one whitespace between the label and the bracketed field order, and ignores
     * case. The next pattern differs only in the order shown inside the bracket.
     */
    public static final Pattern HybridAssemblydateFlagPattern_ddmmyyyy = Pattern.compile("dateAssembly\\s+\\[dd/mm/yyyy\\]", Pattern.CASE_INSENSITIVE);
    public static final Pattern HybridAssemblydateFlagPattern_mmddyyyy = Pattern.compile("dateAssembly\\s+\\[mm/dd/yyyy\\]", Pattern.CASE_INSENSITIVE);
    /**
     * Needs ASIC, then anything, and m00 as the last characters, in any case. The T form on the
     * next line instead needs a tab right after m00 and accepts any text after it.
     */
    public static final Pattern ASICm00Pattern = Pattern.compile("ASIC.*m00", Pattern.CASE_INSENSITIVE);
    public static final Pattern ASICm00PatternT = Pattern.compile("ASIC.*m00\\t.*", Pattern.CASE_INSENSITIVE);
    /**
     * Allows whitespace between the three words of the label, while the XYT form on the next line
     * needs them written together. Both need m00 somewhere after the label.
     */
    public static final Pattern capCorrPattern = Pattern.compile("cap\\s*Correction\\s*Factor.*m00", Pattern.CASE_INSENSITIVE);
    public static final Pattern capCorrPatternXYT = Pattern.compile("capCorrectionFactor.*m00.*", Pattern.CASE_INSENSITIVE);
    /**
     * With no leading .*, the letter run is kept whole, so "sem01" gives "sem01". The letters must
     * be followed by exactly two digits, so "sem012" fails as a whole-string match.
     */
    public static final Pattern chipNamePattern = Pattern.compile("([sem]+\\d{2})");
    /**
     * The greedy leading .* leaves group 1 only the last letter before the digits, so "em05\tx"
     * gives "m05". The name must be followed directly by a tab.
     */
    public static final Pattern chipNamePatternT = Pattern.compile(".*([sem]+\\d{2})\\t.*");
    /**
     * One leading zero after W is consumed outside the groups. "Z12-W05" gives "Z12-W" and "5",
     * and "Z12-W005" gives "Z12-W" and "05", so at most one zero is dropped.
     */
    public static final Pattern waferLotPattern = Pattern.compile(".*(Z\\d+-W)[0]?(\\d+).*");
    /**
     * Same split as the wafer pattern above, shifted to groups 2 and 3 behind a chip name in group
     * 1 that ends in a tab.
     */
    public static final Pattern waferLotPatternT = Pattern.compile(".*([sem]+\\d{2})\\t.*(Z\\d+-W)[0]?(\\d+).*");
    /**
     * Label for side 1. The next pattern is the side-2 label, and both need at least one
     * whitespace before the bracket.
     */
    public static final Pattern SBAssemblydateFlagPattern1 = Pattern.compile("dateAssemblySide1\\s+\\[dd/mm/yyyy\\]", Pattern.CASE_INSENSITIVE);
    public static final Pattern SBAssemblydateFlagPattern2 = Pattern.compile("dateAssemblySide2\\s+\\[dd/mm/yyyy\\]", Pattern.CASE_INSENSITIVE);
    /**
     * The four sensor labels differ only in position words. Each accepts any text after the label,
     * in any case.
     */
    public static final Pattern Sensor1Pattern = Pattern.compile("SENSORLeftUpper.*", Pattern.CASE_INSENSITIVE);
    public static final Pattern Sensor2Pattern = Pattern.compile("SENSORRightUpper.*", Pattern.CASE_INSENSITIVE);
    public static final Pattern Sensor3Pattern = Pattern.compile("SENSORLeftLower.*", Pattern.CASE_INSENSITIVE);
    public static final Pattern Sensor4Pattern = Pattern.compile("SENSORRightLower.*", Pattern.CASE_INSENSITIVE);
    /**
     * Group 1 is the side digit, 1 or 2. Groups 2 to 4 are the three slash-separated fields after
     * the tab, in the order the bracket names. The last field tries four digits before two, so a
     * four-digit field is never cut short.
     */
    public static final Pattern SBAssemblydateFlagPatternT = Pattern.compile("dateAssemblySide(1|2)\\s+\\[dd/mm/yyyy\\]\\t(\\d{2})\\/(\\d{2})\\/(\\d{4}|\\d{2}).*", Pattern.CASE_INSENSITIVE);
    /**
     * Group 1 is Left or Right, group 2 is Upper or Lower, and group 3 is the single digit after
     * "(#". Group 4 is 14 digits after a tab. The greedy .* before the tab makes group 4 come from
     * the last tab that is followed by 14 digits.
     */
    public static final Pattern SensorPatternT = Pattern.compile("SENSOR(Left|Right)(Upper|Lower)\\(#(\\d{1})\\).*\\t(\\d{14}).*", Pattern.CASE_INSENSITIVE);
    public static final Pattern moduleAssemblydateFlagPattern = Pattern.compile("dateAssemblyHyb1\\s+\\[dd/mm/yyyy\\]", Pattern.CASE_INSENSITIVE);
    /**
     * Unlike the side-date T pattern, nothing may follow the last field, so a trailing tab or note
     * makes a whole-string match fail.
     */
    public static final Pattern moduleAssemblydateFlagPatternT = Pattern.compile("dateAssemblyHyb1\\s+\\[dd/mm/yyyy\\]\\t(\\d{2})\\/(\\d{2})\\/(\\d{4}|\\d{2})", Pattern.CASE_INSENSITIVE);
    public static final Pattern SensorBaseboardPattern = Pattern.compile("SENSOR_BASEBOARD", Pattern.CASE_INSENSITIVE);
    /**
     * Group 1 is the 14 digits after the tab. Longer digit runs still match, because the trailing
     * .* takes the extra digits.
     */
    public static final Pattern SensorBaseboardPatternT = Pattern.compile("SENSOR_BASEBOARD\\t(\\d{14}).*", Pattern.CASE_INSENSITIVE);
    /**
     * Accepts either label spelling, with or without whitespace before ID, in any case.
     */
    public static final Pattern serialNoFlagPattern = Pattern.compile("(atlasPartsId|AtlasModule\\s*ID)",Pattern.CASE_INSENSITIVE);
    /**
     * Needs pass, then anything containing YES/NO. The problem flag on the next line has the same
     * shape.
     */
    public static final Pattern passFlagPattern = Pattern.compile("pass\\s*.*YES/NO.*", Pattern.CASE_INSENSITIVE);
    public static final Pattern problemFlagPattern = Pattern.compile("problem\\s*.*YES/NO.*", Pattern.CASE_INSENSITIVE);
    /**
     * Because of the trailing .*, any label that begins with "comment" is accepted, for example
     * "comments" or "commentary".
     */
    public static final Pattern commentFlagPattern = Pattern.compile("comment(s)?.*", Pattern.CASE_INSENSITIVE);
    public static final Pattern eventFlagPattern = Pattern.compile("(eventDescription|MtrologtDescription)", Pattern.CASE_INSENSITIVE);
    /**
     * One or more y letters are accepted, so "[dd/mm/yy]" and "[dd/mm/yyyy]" both match, and
     * whitespace around the bracket is optional.
     */
    public static final Pattern dateFlagPattern_ddmmyyyy = Pattern.compile("(date|dateEntry|dateAssembly)\\s*\\[dd/mm/y+\\]\\s*", Pattern.CASE_INSENSITIVE);
    public static final Pattern dateFlagPattern_mmddyyyy = Pattern.compile("(date|dateEntry|dateAssembly)\\s*\\[mm/dd/y+\\]\\s*", Pattern.CASE_INSENSITIVE);
    /**
     * Accepts any bracket content, including every label the two patterns above accept. A match
     * here therefore says nothing about field order.
     */
    public static final Pattern dateFlagPattern2 = Pattern.compile("(date|dateEntry|dateAssembly)\\s*\\[.+\\]\\s*", Pattern.CASE_INSENSITIVE);
    /**
     * Accepts all three spellings as they stand, followed by any text.
     */
    public static final Pattern locationFlagPattern = Pattern.compile("(location|instutute|institute).*", Pattern.CASE_INSENSITIVE);
    /**
     * Matches Initial, Initials, personInitial and personInitials in any case, and nothing else.
     */
    public static final Pattern personInitialFlagPattern = Pattern.compile("(person)?Initial[s]?",Pattern.CASE_INSENSITIVE);
    /**
     * Exactly 14 digits make a whole match. Under find() the first 14 digits of a longer run would
     * be taken.
     */
    public static final Pattern serialNoDataPattern = Pattern.compile("(\\d{14})");
    /**
     * The first field must have two digits, the second may have one or two, and the third has four
     * or two. Four is tried first.
     */
    public static final Pattern dateDataPattern = Pattern.compile("(\\d{2})\\/(\\d{1,2})\\/(\\d{4}|\\d{2})");
    /**
     * Three word characters, a hyphen, then four or two digits.
     */
    public static final Pattern dateDataPattern2 = Pattern.compile("(\\w{3})\\-(\\d{4}|\\d{2})");
    /**
     * Unlike SensorBaseboardPattern, this one is case-sensitive and accepts any text after the
     * label.
     */
    public static final Pattern eventPattern = Pattern.compile("SENSOR_BASEBOARD.*");
    /**
     * Case-sensitive, so lowercase yes or no does not match.
     */
    public static final Pattern yesnoDataPattern = Pattern.compile("(YES|NO)");
    /**
     * Group 1 is the label as written, and group 2 is the 14 digits after the tab.
     */
    public static final Pattern serialNoPatternT = Pattern.compile("(atlasPartsId|AtlasModule\\s*ID)\\t(\\d{14}).*",Pattern.CASE_INSENSITIVE);
    /**
     * Needs the literal "[YES/NO]" and then a tab. Case is ignored, so "yes" is accepted, and
     * group 1 keeps the case as written.
     */
    public static final Pattern passPatternT = Pattern.compile("pass\\s*\\[YES/NO\\]\\t(YES|NO).*", Pattern.CASE_INSENSITIVE);
    public static final Pattern problemPatternT = Pattern.compile("problem\\s*\\[YES/NO\\]\\t(YES|NO).*", Pattern.CASE_INSENSITIVE);
    /**
     * Group 1 is everything up to the next tab and may be empty. The label must be followed
     * directly by the tab.
     */
    public static final Pattern commentPatternT = Pattern.compile("comment[s]?\\t([^\\t]*).*", Pattern.CASE_INSENSITIVE);
    /**
     * Group 2 is the first tab-delimited cell after the label and may be empty.
     */
    public static final Pattern eventPatternT = Pattern.compile("(eventDescription|MtrologtDescription)\\t([^\\t]*).*", Pattern.CASE_INSENSITIVE);
    /**
     * Unlike the flag pattern, this needs at least one whitespace before the bracket. Groups 2 to
     * 4 hold the two-digit, two-digit and four- or two-digit fields.
     */
    public static final Pattern dateEntryPatternT_ddmmyyyy = Pattern.compile("(date|dateEntry|dateAssembly)\\s+\\[dd/mm/y+\\]\\t(\\d{2})\\/(\\d{2})\\/(\\d{4}|\\d{2}).*", Pattern.CASE_INSENSITIVE);
    public static final Pattern dateEntryPatternT_mmddyyyy = Pattern.compile("(date|dateEntry|dateAssembly)\\s+\\[mm/dd/y+\\]\\t(\\d{2})\\/(\\d{2})\\/(\\d{4}|\\d{2}).*", Pattern.CASE_INSENSITIVE);
    /**
     * Group 2 is the three word characters and group 3 is the trailing four or two digits.
     */
    public static final Pattern dateDataPattern2T = Pattern.compile("(date|dateEntry|dateAssembly)\\s*\\[.+\\]\\s*\\t(\\w{3})\\-(\\d{4}|\\d{2}).*", Pattern.CASE_INSENSITIVE);
    /**
     * Group 2 allows only ASCII letters, digits and commas, so a value with a space fails as a
     * whole-string match. Only tabs or dots may follow it. The greedy .* picks the last tab where
     * the rest fits.
     */
    public static final Pattern locationPatternT = Pattern.compile("(location|instutute|institute).*\\t([a-zA-Z,0-9]+)([\\t.]+)*", Pattern.CASE_INSENSITIVE);
    /**
     * One or more tabs may separate the label from the value. Group 2 is the first word after
     * them, and the rest of the text is ignored.
     */
    public static final Pattern personInitialPatternT = Pattern.compile("(person)?Initial[s]?\\t+(\\w+).*", Pattern.CASE_INSENSITIVE);
    /**
     * No case-insensitive flag here, so the label must be written exactly as dateAssembly. The
     * mm/dd twin below is the same.
     */
    public static final Pattern HybridAssemblydateFlagPatternT_ddmmyyyy = Pattern.compile("dateAssembly\\s+\\[dd/mm/y+\\]\\t(\\d{2})\\/(\\d{2})\\/(\\d{4}|\\d{2}).*");
    public static final Pattern HybridAssemblydateFlagPatternT_mmddyyyy = Pattern.compile("dateAssembly\\s+\\[mm/dd/y+\\]\\t(\\d{2})\\/(\\d{2})\\/(\\d{4}|\\d{2}).*");
    /**
     * With a whole-string match, "pass2" backtracks past the "pass" alternative and matches. Under
     * find() it would stop at "pass".
     */
    public static final Pattern ivQualityPattern = Pattern.compile("good|fail|spare|pass|pass2", Pattern.CASE_INSENSITIVE);
    /**
     * Lacks plain pass, so a lone "pass" is rejected here as a whole-string match while "pass2" is
     * accepted.
     */
    public static final Pattern electricalQualityPattern = Pattern.compile("good|fail|pass2|spare", Pattern.CASE_INSENSITIVE);
    public static final Pattern signoffCategoryPattern = Pattern.compile("good|pass|fail|pass2|spare", Pattern.CASE_INSENSITIVE);
    /**
     * Whole-string values accepted are any, b5b6, b56 or b6, in any case.
     */
    public static final Pattern barrelAsignPattern = Pattern.compile("any|b5b6|b56|b6", Pattern.CASE_INSENSITIVE);
    /**
     * Needs at least one ASCII letter or digit, so "ok" passes and " -- " fails. "." excludes line
     * terminators, so text containing a newline fails a whole-string match.
     */
    public static final Pattern requiredCommentPattern = Pattern.compile(".*[0-9A-Za-z]+.*");

    /**
     * Labels for one family of measurement rows. Index i here matches index i of xyFlagPatternsT
     * and xyKeyWords, 23 entries each. Entries 10 to 13 need whitespace and mrad with one
     * character on each side, such as "a1 [mrad]", and allow nothing after it.
     */
    public static final Pattern[] xyFlagPatterns = new Pattern[]{
            Pattern.compile(".*measurementJigID.*", Pattern.CASE_INSENSITIVE), // 0
            Pattern.compile("temperature.*", Pattern.CASE_INSENSITIVE), // 1
            Pattern.compile("mhx.*", Pattern.CASE_INSENSITIVE), // 2
            Pattern.compile("mhy.*", Pattern.CASE_INSENSITIVE), // 3
            Pattern.compile("msx.*", Pattern.CASE_INSENSITIVE), // 4
            Pattern.compile("msy.*", Pattern.CASE_INSENSITIVE), // 5
            Pattern.compile("sepf.*", Pattern.CASE_INSENSITIVE), // 6
            Pattern.compile("sepb.*", Pattern.CASE_INSENSITIVE), // 7
            Pattern.compile("midxf.*", Pattern.CASE_INSENSITIVE), // 8
            Pattern.compile("midyf.*", Pattern.CASE_INSENSITIVE), // 9
            Pattern.compile("a1\\s+.mrad.", Pattern.CASE_INSENSITIVE), // 10
            Pattern.compile("a2\\s+.mrad.", Pattern.CASE_INSENSITIVE), // 11
            Pattern.compile("a3\\s+.mrad.", Pattern.CASE_INSENSITIVE), // 12
            Pattern.compile("a4\\s+.mrad.", Pattern.CASE_INSENSITIVE), // 13
            Pattern.compile("stereo.*", Pattern.CASE_INSENSITIVE), // 14
            Pattern.compile("hymxf.*", Pattern.CASE_INSENSITIVE), // 15
            Pattern.compile("hymyf.*", Pattern.CASE_INSENSITIVE), // 16
            Pattern.compile("hymaf.*", Pattern.CASE_INSENSITIVE), // 17
            Pattern.compile("hymxb.*", Pattern.CASE_INSENSITIVE), // 18
            Pattern.compile("hymyb.*", Pattern.CASE_INSENSITIVE), // 19
            Pattern.compile("hymab.*", Pattern.CASE_INSENSITIVE), // 20
            Pattern.compile("conp1x.*", Pattern.CASE_INSENSITIVE), // 21
            Pattern.compile("conp1y.*", Pattern.CASE_INSENSITIVE) // 22
    };

    /**
     * The value is group 1 in every entry. The greedy .* before the tab takes the last tab
     * followed by a number, so "mhx\t1.0\t2.0" gives "2.0". No exponent form is accepted, so
     * "1.5E-3" gives "1.5".
     */
    public static final Pattern[] xyFlagPatternsT = new Pattern[]{
            Pattern.compile(".*measurementJigID.*\\t([^\\t]+).*", Pattern.CASE_INSENSITIVE), // 0
            Pattern.compile("temperature.*\\t(-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 1
            Pattern.compile("mhx.*\\t(-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 2
            Pattern.compile("mhy.*\\t(-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 3
            Pattern.compile("msx.*\\t(-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 4
            Pattern.compile("msy.*\\t(-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 5
            Pattern.compile("sepf.*\\t(-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 6
            Pattern.compile("sepb.*\\t(-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 7
            Pattern.compile("midxf.*\\t(-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 8
            Pattern.compile("midyf.*\\t(-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 9
            Pattern.compile("a1\\s+.mrad.\\t(-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 10
            Pattern.compile("a2\\s+.mrad.\\t(-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 11
            Pattern.compile("a3\\s+.mrad.\\t(-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 12
            Pattern.compile("a4\\s+.mrad.\\t(-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 13
            Pattern.compile("stereo.*\\t(-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 14
            Pattern.compile("hymxf.*\\t(-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 15
            Pattern.compile("hymyf.*\\t(-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 16
            Pattern.compile("hymaf.*\\t(-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 17
            Pattern.compile("hymxb.*\\t(-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 18
            Pattern.compile("hymyb.*\\t(-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 19
            Pattern.compile("hymab.*\\t(-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 20
            Pattern.compile("conp1x.*\\t(-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 21
            Pattern.compile("conp1y.*\\t(-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE) // 22
    };

    /**
     * Plain names for the same 23 indices as the two arrays above, from measurementJigID at 0 to
     * conp1y at 22.
     */
    public static final String [] xyKeyWords = new String [] {"measurementJigID",
            "temperature",
            "mhx",
            "mhy",
            "msx",
            "msy",
            "sepf",
            "sepb",
            "midxf",
            "midyf",
            "a1",
            "a2",
            "a3",
            "a4",
            "stereo",
            "hymxf",
            "hymyf",
            "hymaf",
            "hymxb",
            "hymyb",
            "hymab",
            "conp1x",
            "conp1y"};

    /**
     * Alternatives are tried in order: "1.5E-3 mm" gives "1.5E-3" and "-7." gives "-7.". "2E5"
     * gives only "2", because every exponent form needs a decimal point. Lowercase e is not
     * recognised, so "1.5e-3" gives "1.5".
     */
    public static final Pattern xyDataPattern = Pattern.compile("(-?\\d+\\.\\d+E-?\\d+|-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*");
    /**
     * Needs at least six digits after the point, so "0.123456" matches and "0.12345" does not.
     */
    public static final Pattern highPrecisionDataPattern = Pattern.compile("(-?\\d+\\.\\d{6,}).*");
    /**
     * Group 1 is the whole text. A whole-string match fails on text containing a line terminator.
     */
    public static final Pattern anyPattern = Pattern.compile("(.*)");

    /**
     * Labels for the second measurement family, 39 entries aligned by index with zFlagPatternsT
     * and zKeyWords. A bare "b" fits both 5 and 8, and a bare "y" fits both 17 and 19, so the
     * label alone cannot tell those pairs apart. Indices 4 and 7 need exactly one space.
     */
    public static final Pattern [] zFlagPatterns = new Pattern [] {
            Pattern.compile("(measurementJigID|Measuring\\s?Jig)", Pattern.CASE_INSENSITIVE), // 0
            Pattern.compile("temperature.*", Pattern.CASE_INSENSITIVE), // 1
            Pattern.compile("maxZlower.*", Pattern.CASE_INSENSITIVE), // 2
            Pattern.compile("maxZupper.*", Pattern.CASE_INSENSITIVE), // 3
            Pattern.compile("Left a", Pattern.CASE_INSENSITIVE), // 4
            Pattern.compile("^(b|Left\\s*b)$", Pattern.CASE_INSENSITIVE), // 5
            Pattern.compile("^(c|Left\\s*c)$", Pattern.CASE_INSENSITIVE), // 6
            Pattern.compile("Right a", Pattern.CASE_INSENSITIVE), // 7
            Pattern.compile("^(b|Right\\s*b)$", Pattern.CASE_INSENSITIVE), // 8
            Pattern.compile("^(c|Right\\s*c)$", Pattern.CASE_INSENSITIVE), // 9
            Pattern.compile("midPlaneHeight.*", Pattern.CASE_INSENSITIVE), // 10
            Pattern.compile("moduleThickness.*", Pattern.CASE_INSENSITIVE), // 11
            Pattern.compile("optimalMaxZerrorLower.*", Pattern.CASE_INSENSITIVE), // 12
            Pattern.compile("optimalMaxZerrorUpper.*", Pattern.CASE_INSENSITIVE), // 13
            Pattern.compile("optimalRmsZerrorLower.*", Pattern.CASE_INSENSITIVE), // 14
            Pattern.compile("optimalRmsZerrorUpper.*", Pattern.CASE_INSENSITIVE), // 15
            Pattern.compile("moduleConcavity\\s+x.*", Pattern.CASE_INSENSITIVE), // 16
            Pattern.compile("^(moduleConcavity\\s+y.*|y)$", Pattern.CASE_INSENSITIVE), // 17
            Pattern.compile("sensorSkew\\s+x.*", Pattern.CASE_INSENSITIVE), // 18
            Pattern.compile("^(sensorSkew\\s+y.*|y)$", Pattern.CASE_INSENSITIVE), // 19
            Pattern.compile("coolingTabThickness.*", Pattern.CASE_INSENSITIVE), // 20
            Pattern.compile("farTabThickness.*", Pattern.CASE_INSENSITIVE), // 21
            Pattern.compile("halfTabThickness.*", Pattern.CASE_INSENSITIVE), // 22
            Pattern.compile("tabSkew\\s+y.*", Pattern.CASE_INSENSITIVE), // 23
            Pattern.compile("adhesiveThicknessTotal.*", Pattern.CASE_INSENSITIVE), // 24
            Pattern.compile("adhesiveAsymmetry.*", Pattern.CASE_INSENSITIVE), // 25
            Pattern.compile("loCoolingFacing\\s+a\\s*\\[mrad\\].*", Pattern.CASE_INSENSITIVE), // 26
            Pattern.compile("b\\s*\\[mrad\\]", Pattern.CASE_INSENSITIVE), // 27
            Pattern.compile("loCoolingFacingConcavity.*", Pattern.CASE_INSENSITIVE), // 28
            Pattern.compile("hyb1NearH.*", Pattern.CASE_INSENSITIVE), // 29
            Pattern.compile("hyb1FarH.*", Pattern.CASE_INSENSITIVE), // 30
            Pattern.compile("hyb2NearH.*", Pattern.CASE_INSENSITIVE), // 31
            Pattern.compile("hyb2FarH.*", Pattern.CASE_INSENSITIVE), // 32
            Pattern.compile("hyb1Concavity.*", Pattern.CASE_INSENSITIVE), // 33
            Pattern.compile("hyb2Concavity.*", Pattern.CASE_INSENSITIVE), // 34
            Pattern.compile("hyb1CapMaxH.*", Pattern.CASE_INSENSITIVE), // 35
            Pattern.compile("hyb2CapMaxH.*", Pattern.CASE_INSENSITIVE), // 36
            Pattern.compile("hybridMaxThickness.*", Pattern.CASE_INSENSITIVE), // 37
            Pattern.compile("capMaxThickness.*", Pattern.CASE_INSENSITIVE) // 38
    };

    /**
     * The value is group 2 at indices 0, 5, 6, 8, 9, 17 and 19, where the label is group 1, and
     * group 1 everywhere else. Unlike xyFlagPatternsT, exponent forms are accepted. Indices 4 and
     * 7 read the first tab, while the others with ".*\t" read the last one.
     */
    public static final Pattern [] zFlagPatternsT = new Pattern [] {
            Pattern.compile("(measurementJigID|Measuring\\s?Jig)\\t([^\\t]+).*", Pattern.CASE_INSENSITIVE), // 0
            Pattern.compile("temperature.*\\t(-?\\d+\\.\\d+E-?\\d+|-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 1
            Pattern.compile("maxZlower.*\\t(-?\\d+\\.\\d+E-?\\d+|-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 2
            Pattern.compile("maxZupper.*\\t(-?\\d+\\.\\d+E-?\\d+|-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 3
            Pattern.compile("Left a\\t(-?\\d+\\.\\d+E-?\\d+|-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 4
            Pattern.compile("(b|Left\\s*b)\\t(-?\\d+\\.\\d+E-?\\d+|-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 5
            Pattern.compile("(c|Left\\s*c)\\t(-?\\d+\\.\\d+E-?\\d+|-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 6
            Pattern.compile("Right a\\t(-?\\d+\\.\\d+E-?\\d+|-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 7
            Pattern.compile("(b|Right\\s*b)\\t(-?\\d+\\.\\d+E-?\\d+|-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 8
            Pattern.compile("(c|Right\\s*c)\\t(-?\\d+\\.\\d+E-?\\d+|-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 9
            Pattern.compile("midPlaneHeight.*\\t(-?\\d+\\.\\d+E-?\\d+|-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 10
            Pattern.compile("moduleThickness.*\\t(-?\\d+\\.\\d+E-?\\d+|-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 11
            Pattern.compile("optimalMaxZerrorLower.*\\t(-?\\d+\\.\\d+E-?\\d+|-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 12
            Pattern.compile("optimalMaxZerrorUpper.*\\t(-?\\d+\\.\\d+E-?\\d+|-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 13
            Pattern.compile("optimalRmsZerrorLower.*\\t(-?\\d+\\.\\d+E-?\\d+|-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 14
            Pattern.compile("optimalRmsZerrorUpper.*\\t(-?\\d+\\.\\d+E-?\\d+|-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 15
            Pattern.compile("moduleConcavity\\s+x.*\\t(-?\\d+\\.\\d+E-?\\d+|-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 16
            Pattern.compile("(moduleConcavity\\s+y.*|y)\\t(-?\\d+\\.\\d+E-?\\d+|-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 17
            Pattern.compile("sensorSkew\\s+x.*\\t(-?\\d+\\.\\d+E-?\\d+|-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 18
            Pattern.compile("(sensorSkew\\s+y.*|y)\\t(-?\\d+\\.\\d+E-?\\d+|-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 19
            Pattern.compile("coolingTabThickness.*\\t(-?\\d+\\.\\d+E-?\\d+|-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 20
            Pattern.compile("farTabThickness.*\\t(-?\\d+\\.\\d+E-?\\d+|-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 21
            Pattern.compile("halfTabThickness.*\\t(-?\\d+\\.\\d+E-?\\d+|-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 22
            Pattern.compile("tabSkew\\s+y.*\\t(-?\\d+\\.\\d+E-?\\d+|-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 23
            Pattern.compile("adhesiveThicknessTotal.*\\t(-?\\d+\\.\\d+E-?\\d+|-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 24
            Pattern.compile("adhesiveAsymmetry.*\\t(-?\\d+\\.\\d+E-?\\d+|-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 25
            Pattern.compile("loCoolingFacing\\s+a\\s*\\[mrad\\].*\\t(-?\\d+\\.\\d+E-?\\d+|-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 26
            Pattern.compile("b\\s*\\[mrad\\]\\t(-?\\d+\\.\\d+E-?\\d+|-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 27
            Pattern.compile("loCoolingFacingConcavity.*\\t(-?\\d+\\.\\d+E-?\\d+|-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 28
            Pattern.compile("hyb1NearH.*\\t(-?\\d+\\.\\d+E-?\\d+|-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 29
            Pattern.compile("hyb1FarH.*\\t(-?\\d+\\.\\d+E-?\\d+|-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 30
            Pattern.compile("hyb2NearH.*\\t(-?\\d+\\.\\d+E-?\\d+|-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 31
            Pattern.compile("hyb2FarH.*\\t(-?\\d+\\.\\d+E-?\\d+|-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE), // 32
            Pattern.compile("hyb1Concavity.*\\t(-?\\d+\\.\\d+E-?\\d+|-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE),
            Pattern.compile("hyb2Concavity.*\\t(-?\\d+\\.\\d+E-?\\d+|-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE),
            Pattern.compile("hyb1CapMaxH.*\\t(-?\\d+\\.\\d+E-?\\d+|-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE),
            Pattern.compile("hyb2CapMaxH.*\\t(-?\\d+\\.\\d+E-?\\d+|-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE),
            Pattern.compile("hybridMaxThickness.*\\t(-?\\d+\\.\\d+E-?\\d+|-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE),
            Pattern.compile("capMaxThickness.*\\t(-?\\d+\\.\\d+E-?\\d+|-?\\d+\\.\\d+|-?\\d+\\.|-?\\d+).*", Pattern.CASE_INSENSITIVE)
    };

    /**
     * Names for the 39 z indices, from measurementJigID at 0 to capMaxThickness at 38. Entries 26
     * and 27 name both loCoolingFacing labels, although flag 27 itself matches only "b [mrad]".
     */
    public static final String [] zKeyWords = new String []{
            "measurementJigID",
            "temperature",
            "maxZlower",
            "maxZupper",
            "Left a",
            "Left b",
            "Left c",
            "Right a",
            "Right b",
            "Right c",
            "midplaneHeight",
            "moduleThickness",
            "optimalMaxZerrorLower",
            "optimalMaxZerrorUpper",
            "optimalRmsZerrorLower",
            "optimalRmsZerrorUpper",
            "moduleConcavity x",
            "moduleConcavity y",
            "sensorSkew x",
            "sensorSkew y",
            "coolingTabThickness",
            "farTabThickness",
            "halfTabThickness",
            "tabSkew y",
            "adhesiveThicknessTotal",
            "adhesiveAsymmetry",
            "loCoolingFacing a",
            "loCoolingFacing b",
            "loCoolingFacingConcavity",
            "hyb1NearH",
            "hyb1FarH",
            "hyb2NearH",
            "hyb2FarH",
            "hyb1Concavity",
            "hyb2Concavity",
            "hyb1CapMaxH",
            "hyb2CapMaxH",
            "hybridMaxThickness",
            "capMaxThickness"};

}
