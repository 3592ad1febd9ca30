package fennovik;

/**
Titles for SCT detectors and other SCT components, collected as constants in
an interface.
*/
public interface DBDetectorsInfo {

  /** A small label for each type of detector. */
  public static final String[] DetectorTypes = { "Barrel Inner",  
  		"Barrel Outer", "Wedge W12", "Wedge W21", "Wedge W22", "Wedge W31", 
  		"Wedge W32"};

  /** Component codes for each detector type. See DetectorTypes. */
  public static final String[] detCTypes = { "bmSiDetectorIn", "bmSiDetectorOut", 
  		"fmSiDetectorW12", "fmSiDetectorW21", "fmSiDetectorW22", "fmSiDetectorW31", 
  		"fmSiDetectorW32"};

  /** The barrel names and their serial numbers. */
  public static final String[] barrels = { "Barrel 3", "Barrel 4", "Barrel 5", "Barrel 6" };
  /**
   * Index-aligned with barrels: barrelSerialNos[i] is the serial number of barrels[i]. Both arrays
   * hold 4 entries and must stay the same length.
   */
  public static final String[] barrelSerialNos = { "20220300100003", "20220300100004", 
  		"20220300100005", "20220300100006" };

  /** A small label for each type of module part. */
  public static final String[] modTypes = { "TPG Baseboard", "Spine Inner Radius",
  		"Spine Middle Long", "Spine Middle Short", "Spine Outer Radius" };
  		
  /** Component codes for each module part. See modTypes. */
  public static final String[] modComponents = { "bmBaseTPG", "fmSpineInn", "fmSpineMidL", 
  		"fmSpineMidS", "fmSpineOut" };

  /** 
  Serial number detector flags. The 0 is not used in here.
  */
  public static final String[] snDetectorFlag = { "2", "1", "3", "4", "5", "6", "7" };

  /** Names of commercial manufacturers (variously of sensors, hybrids, 
  modules or harnesses). */
  public static final String[] Manufacturers = { "Hamamatsu", "CiS", "Atmel",
  		"RAL", "Uppsala", "KEK", "Berkley LBL" };
  		
  /** Serial number manufacturer flags; see Manufacturers. */
  public static final String[] snManufacturerFlag = { "00", "40" };

  /** Names of clusters of Institutes (see below). */
  public static final String[] Clusters = { "Japan", "USA", "Scand", "UK" };
  /**
   * Index-aligned with Clusters: clusterDBflag[i] is the DB flag for Clusters[i]. The flags are
   * kept as strings so a leading zero such as "04" survives.
   */
  public static final String[] clusterDBflag = { "17", "04", "38", "33" };
  		
  /** Names of the two types of SCT-DAQ modules, "Barrel" and "Hybrid". */
  public static final String[] barrelsctdaqTypes =  { "Barrel", "Hybrid" };
  /**
   * Index-aligned with barrelsctdaqTypes: "Barrel" maps to "bmModule" and "Hybrid" maps to
   * "bmHASIC".
   */
  public static final String[] barrelsctdaqDBTypes = { "bmModule", "bmHASIC" };
  
  /** Component codes (some with SQL wildcards) for all detector and other parts. */
  public static final String[] allCTypes = { "bmSiDetectorOut", "bmSiDetectorIn", 
  		"fmSiDetectorW12", "fmSiDetectorW21", "fmSiDetectorW22", "fmSiDetectorW31", 
      "fmSiDetectorW32", "bmSiBabyIn", "bmSiBabyOut", "fmSiBabyW12", "fmSiBabyW21",
      "fmSiBabyW22", "fmSiBabyW31", "fmSiBabyW32", "bmBB", "bmSB", "fmSpineInn", 
      "fmSpineOut", "fmSpineMidL",  "fmSpine%", "bmHPC", "bmHASIC", "bmModule", 
      "bmBarrel%", "bmCylinderS%", "bmCylinder3", "bmCylinder4", "bmCylinder5", 
      "bmCylinder6", "fmModule%", "fhHybrid%", "fmTPG%", "chABCD3T", "chWafer", 
      "chGelpack", "fmFan%",  "%PigTail", "%BeO%", 
      "fmLMTapeAl", "bmLMTapeAl", "ocBarHarness", "%Dogleg%", "bmPP1" };

  /** Nicknames for the codes in allCTypes. */
  public static final String[] allDescriptions = { "Barrel SiDet Outer",  
  		"Barrel SiDet Inner", "W12 Detector", "W21 Detector", "W22 Detector", 
      "W31 Detector", "W32 Detector", "BabyB1", "BabyB2", "BabyW12", "BabyW21",
      "BabyW22", "BabyW31", "BabyW32", "Barrel Baseboard", "Barrel SensorBaseboard", 
      "Inner Spine", "Outer Spine", "Middle Spine", "All Spines", "Barrel bare Hybrid", 
      "Barrel ASIC-Hybrid", "Barrel Module", "Barrels", "Cylinders with Services", 
      "Cylinder 3", "Cylinder 4", "Cylinder 5", "Cylinder 6", "EndCap Module", 
      "EndCap Hybrid", "EndCap TPG Bar", "ABCD3T", "ABCD Wafer", "GelPack",  
      "Fanin/out", "Pigtail cable", "BeO Facing", "EndCap LMTape", "Barrel LMTape", 
      "Barrel Harness", "Opto-dogleg", "Barrel Patch Panel"  };
      
  /** Names of all the sites with a presence in the SCT project. */
  public static final String[] Institutes = { "Anywhere", "Atmel", "Barcelona", "Bergen", 
  		"Berkeley LBL", "Bern", "Birmingham", "Cambridge", "CERN", "CERN Brl Base", 
  		"CERN FE Chip", "CERN Sys Test", "ChipDicingCa", "ChipDicingFr", "ChipDicingUK", "Cicorel", 
      "CiS", "Cracow FPNT", "Cracow INP", "Dortmund", "Freiburg", "Geneva", "Glasgow", "Hamburg", 
      "Hamamatsu", "Hiroshima", "KEK", "Kyoto", "Lancaster", "Liverpool", "Ljubljana", "London, UCL", 
      "London,QMW", "Manchester", "Melbourne", "Moscow, NPI", "Munich MPI", "NIKHEF", "New Mexico",
      "Oslo", "Oxford", "Prague Acad Sci", "Prague CU", "Prague CVUT", "Protvino", "RAL", 
      "Sheffield", "Sydney", "Taiwan", "Tsukuba", "UC Irvine", "UC Santa Cruz", "Uppsala", 
      "Valencia", "Wisconsin"};
      
  /** Wafer test parameters. */
  public static final String[] waferParameters = { "vtn08", "idn08", "bvn08", "vtp08", "idp08", 
      "bvp08", "rsbl", "rsn_plus", "rsp_plus", "rsp1", "beta_at_10", "beta_at_100", "vat",
      "bvceot", "bvcest", "vpj12", "idpj12", "rcm1n_plus", "rcm1p_plus", "rsm1p1",  
      "rc2m1", "rsrhv", "rextrins", "toxp1n_plus", "b12x10_at_10", "b12x10_at_100", "vearly", 
      "cp1tox", "cp1hox" };

  /** DB names and labels of the data sheet tests. */
  public static final String[] dataSheetTestDBNames = { "bmBB_RData", 
  	"bmSB_RData", "bmHP_RData", 
  	"bmHASIC_RData", "bmMOD_RData" };
    
  /**
   * Index-aligned with dataSheetTestDBNames: dataSheetTestNames[i] labels the test stored as
   * dataSheetTestDBNames[i]. Both arrays hold 5 entries.
   */
  public static final String[] dataSheetTestNames = { "Baseboard", "Sensor-Baseboard", 
      "Bare Hybrid", "ASIC-Hybrid", "Module"};
      
  /** Parameter names for the ASIC test headings. */
  public static final String[] asicGenParameters = { "Test_Date", "MachineName", 
      "OnlineSoftRev", "OfflineSoftRev", "PreampBias", "ShaperBias", "Vdd0", "Vdd0Strict",
      "Vdd1", "Vdd1Strict", "Last_Mod", "Status", "Bin", "Qfactor", "MkDSTVers" };
      
  /**
   * The ASIC parameters are split into groups by kind: general, digital, analogue, voltage-switch
   * and DAC.
   */
  public static final String[] asicDigiParameters = { "NdNoResp", "NdPipeline", "NdNoise", "NdGain",
      "NdTrim", "NdHoffset0", "NdHoffset1", "NdHoffset2", "NdHoffset3", "Ndead", "NFPStatBad",  
      "NFPDynBad", "NSPipehi", "NSPipelo", "NSPipefunny", "NSPipetooeff", "NDPipehi", "NDPipelo", 
      "NDPipefunny", "NDPipetooeff" };
      
  public static final String[] asicAnaParameters = { "ThrsDACSlope", "AvGain", "SGain",  
      "MaxGain", "MinGain", "AvOffset", "SOffset", "MaxOffset", "MinOffset", "MaxTrDACErr",
      "MaxTrSlope", "MinTrSlope", "TrDACRange0", "TrDACRange1", "TrDACRange2", "TrDACRange3",
      "AvNoise", "Snoise", "MaxNoise", "MinNoise" };
      
	public static final String[] asicVswParameters = { "MinVswClk0", "MinVswClk1",
			"MinVswCom0", "MinVswCom1", "MinVswDin0", "MinVswDin1", "MinVswTin0", "MinVswTin1",
			"VswLED", "VswErrLED", "VswDOut0", "VswErrDOut0", "VswDOut1", "VswErrDOut1",
			"VswTOut0", "VswErrTOut0", "VswTOut1", "VswErrTOut1" };
      
  /**
   * "ThrsDACSlope" appears both here and in asicAnaParameters, so a parameter name alone does not
   * tell which group it came from.
   */
  public static final String[] asicDacParameters = { "ThrsDACSlope", "ThrsDACErr", "PreampDACSlope",
      "PreamDACErr", "ShaperDACSlope", "ShaperDACErr", "MDigC", "SDigC", "MAnaC",
      "SAnaC", "VddTest1F1", "VddTest2F1", "VddTest3F1", "VddTest4F1" };
          
  /** Names, DB test names and DB table names of the SCT-DAQ tests. */
  public static final String[] sctdaqTestNames = { "Reset", "Redundancy", 
  		"FullByPass", "Pipeline", "StrobeDelay", "3PtGain", "Trim",    
    	"ResponseCurve", "Noise", "TimeWalk", "LongTerm", "IVscan" };
  
  /**
   * Index-aligned with sctdaqTestNames. Entry i is the DB test name for test i, and all three
   * SCT-DAQ arrays must keep 12 entries in the same order.
   */
  public static final String[] sctdaqDBTestNames = { "HybReset", "HybRedund", 
  		"HybBPass", "HybPipe", "HybDelay", "Hyb3PGain", "HybTrim", 
  		"HybRC", "HybNoise", "HybTWalk", "HybLTT", "DetModIV" };

  /**
   * Entry i is the DB table read for sctdaqTestNames[i]. Several tests can name the same table, so
   * a table name does not identify a single test.
   */
  public static final String[] sctdaqDBTableNames = { "SCT_TSTHYBRESET", "SCT_TSTHybRedund", 
  		"SCT_TSTHybBPass", "SCT_TSTHybPipe", "SCT_TSTHybDelay", "SCT_TSTHYBRC", "SCT_TSTHybTrim", 
  		"SCT_TSTHYBRC", "SCT_TSTHybNoise", "SCT_TSTHybTW", "SCT_TSTHYBLTT", "tstdetivs" };
  		
  /** Names, DB test names and DB table names of the SCT ROD-DAQ tests. */
  public static final String[] sctRodDaqTestNames = { "FullByPass", "Pipeline", "StrobeDelay", "3PtGain", 
  		"Trim", "ResponseCurve", "Noise", "TimeWalk" };
  
  /**
   * Index-aligned with sctRodDaqTestNames. These 8 ROD-DAQ tests reuse the DB test names of the
   * matching SCT-DAQ tests.
   */
  public static final String[] sctRodDaqDBTestNames = { "HybBPass", "HybPipe", "HybDelay", "Hyb3PGain",
  		"HybTrim", "HybRC", "HybNoise", "HybTWalk" };

  /**
   * Entry i is the DB table for sctRodDaqTestNames[i]. Keep the order in step with the two arrays
   * above.
   */
  public static final String[] sctRodDaqDBTableNames = { "SCT_TSTHybBPass", "SCT_TSTHybPipe", "SCT_TSTHybDelay", 
  		"SCT_TSTHYBRC", "SCT_TSTHybTrim", "SCT_TSTHYBRC", "SCT_TSTHybNoise", "SCT_TSTHybTW" };
  		
  /** Chip name prefixes used in the DB, followed by the per-test labels and DB column names. */
  public static final String[] chipDBnames = { "M0_", "S1_", "S2_", "S3_", "S4_", "E5_",  
      "M8_", "S9_", "S10_", "S11_", "S12_", "E13_" };
  public static final String[] fullByPassNames = { "Token",  "RToken", "Comment - Token", "Comment - RToken" };
  /**
   * Index-aligned with fullByPassNames: label i is shown for DB column i. The same pairing holds
   * for each Names/DBNames couple below.
   */
  public static final String[] fullByPassDBnames = { "TOKEN",  "RTOKEN", "COMMENT", "RCOMMENT" };
  public static final String[] pipeLineNames = { "Ngood" };
  public static final String[] pipeLineDBNames = { "NGOOD" };
  public static final String[] strobeDelayNames = { "Delay" };
  public static final String[] strobeDelayDBNames = { "DELAY" };
  /**
   * Nine labels, matched one-to-one with the nine TR_ columns in trimDBNames.
   */
  public static final String[] trimNames = { "Range",  "Target", "Ntrim", "Vt50", "Vt50 rms", "Step Size", "Step rms", 
      "Offset", "Offset rms"  };
  public static final String[] trimDBNames = { "TR_RANGE",  "TR_TARGET", "TR_NTRIM", "TR_MN_VT50", "TR_RMS_VT50", 
      "TR_MN_STEP", "TR_RMS_STEP", "TR_MNOFFSET", "TR_RMSOFFSET" };
  /**
   * Fourteen labels, matched by position with the fourteen RC_ columns in RCDBNames.
   */
  public static final String[] RCNames = { "Vt50", "Vt50 rms",  "Gain", "Gain rms", "Offset", "Offset rms", 
      "Output Noise", "Input Noise ENC", "Input Noise rms",  "Fit Type", "Fit P0", "Fit P1", "Fit P3", "Fit Status" };
  public static final String[] RCDBNames = { "RC_MN_VT50", "RC_RMS_VT50", "RC_MN_GAIN", "RC_RMS_GAIN",
      "RC_MN_OFFSET", "RC_RMS_OFFSET", "RC_MN_NSE", "RC_MN_ENC", "RC_RMS_ENC", "RC_FIT", "RC_P0", "RC_P1",
      "RC_P2", "RC_COMMENT" }; 
  /**
   * Four labels, matched by position with noiseDBNames.
   */
  public static final String[] noiseNames = { "Offset", "Occupancy", "Occupancy rms",  "Noise ENC" };
  public static final String[] noiseDBNames = { "NO_OFFSET", "NO_MN_OCC", "NO_RMS_OCC",  "NO_NSE" };
  public static final String[] timeWalkNames = { "TimeWalk", "TCal" };
  public static final String[] timeWalkDBNames = { "TW", "TCAL" };
     
}
