package sx.zf;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f050004;
        public static final int blue=0x7f050002;
        public static final int green=0x7f050001;
        public static final int red=0x7f050000;
        public static final int white=0x7f050003;
    }
    public static final class dimen {
        public static final int button_height=0x7f060003;
        public static final int button_width=0x7f060002;
        public static final int text_height=0x7f060001;
        public static final int text_width=0x7f060000;
    }
    public static final class drawable {
        public static final int back=0x7f020000;
        public static final int icon=0x7f020001;
        public static final int red_rect=0x7f020004;
        public static final int share_background=0x7f020002;
        public static final int tab_default=0x7f020006;
        public static final int tab_unselected=0x7f020005;
        public static final int tabhead=0x7f020003;
    }
    public static final class id {
        public static final int AdLinearLayout=0x7f090027;
        public static final int AdLinearLayout2=0x7f09002c;
        public static final int btnClearRate=0x7f09003c;
        public static final int btnContCanc=0x7f090004;
        public static final int btnContClone=0x7f090003;
        public static final int btnContDel=0x7f090002;
        public static final int btnContSave=0x7f090001;
        public static final int btnFindComm=0x7f09002a;
        public static final int btnFindCont=0x7f090025;
        public static final int btnHisRate=0x7f090031;
        public static final int btnUpdateRate=0x7f09002f;
        public static final int datRateBg=0x7f09003b;
        public static final int datRateEd=0x7f09003e;
        public static final int edtAddr=0x7f09001f;
        public static final int edtContComm=0x7f09000b;
        public static final int edtContCust=0x7f090007;
        public static final int edtContDate=0x7f09000d;
        public static final int edtContNo=0x7f090009;
        public static final int edtContNote=0x7f090021;
        public static final int edtDate=0x7f090036;
        public static final int edtEmail=0x7f090019;
        public static final int edtFax=0x7f090017;
        public static final int edtFindComm=0x7f09002b;
        public static final int edtFindCont=0x7f090026;
        public static final int edtLinkMan=0x7f090013;
        public static final int edtMsn=0x7f09001b;
        public static final int edtNote=0x7f090038;
        public static final int edtPhone=0x7f090015;
        public static final int edtQQ=0x7f09001d;
        public static final int edtRateDate=0x7f090030;
        public static final int edtShipDate=0x7f09000f;
        public static final int edtSupp=0x7f090011;
        public static final int edtTitle=0x7f090037;
        public static final int layCommRate=0x7f090029;
        public static final int layContFoot=0x7f090000;
        public static final int layContInfo=0x7f090024;
        public static final int layCurrRate=0x7f09002e;
        public static final int layPolicyFoot=0x7f090035;
        public static final int layPolicyInfo=0x7f090033;
        public static final int lblAddr=0x7f09001e;
        public static final int lblComm=0x7f09000a;
        public static final int lblCust=0x7f090006;
        public static final int lblDate=0x7f09000c;
        public static final int lblEmail=0x7f090018;
        public static final int lblFax=0x7f090016;
        public static final int lblLinkMan=0x7f090012;
        public static final int lblMsn=0x7f09001a;
        public static final int lblNo=0x7f090008;
        public static final int lblNote=0x7f090020;
        public static final int lblPhone=0x7f090014;
        public static final int lblQQ=0x7f09001c;
        public static final int lblShipDate=0x7f09000e;
        public static final int lblSupp=0x7f090010;
        public static final int lstComm=0x7f09002d;
        public static final int lstCont=0x7f090028;
        public static final int lstCurr=0x7f090032;
        public static final int lstPolicy=0x7f090034;
        public static final int scoCont=0x7f090005;
        public static final int tab_label=0x7f09003f;
        public static final int text1=0x7f090022;
        public static final int text2=0x7f090023;
        public static final int textView1=0x7f090039;
        public static final int textView2=0x7f09003a;
        public static final int textView3=0x7f09003d;
    }
    public static final class layout {
        public static final int cont=0x7f030000;
        public static final int listview=0x7f030001;
        public static final int main=0x7f030002;
        public static final int policy=0x7f030003;
        public static final int sysset=0x7f030004;
        public static final int tabhead=0x7f030005;
    }
    public static final class raw {
        public static final int sxtrade=0x7f040000;
    }
    public static final class string {
        public static final int About=0x7f07000e;
        public static final int HisRate=0x7f070011;
        public static final int WarnFindInfo=0x7f07000f;
        public static final int add=0x7f070007;
        public static final int addCont=0x7f070013;
        public static final int addPolicy=0x7f070014;
        public static final int app_name=0x7f070000;
        public static final int backStep=0x7f07000d;
        public static final int canc=0x7f07000c;
        public static final int clear=0x7f070018;
        public static final int clone=0x7f070006;
        public static final int commRate=0x7f070001;
        public static final int contInfo=0x7f070003;
        public static final int currRate=0x7f070002;
        public static final int datBegin=0x7f070016;
        public static final int datTo=0x7f070017;
        public static final int del=0x7f070009;
        public static final int edit=0x7f070008;
        public static final int error=0x7f070012;
        public static final int find=0x7f070005;
        public static final int ok=0x7f07000b;
        public static final int policyInfo=0x7f070004;
        public static final int save=0x7f07000a;
        public static final int tool=0x7f070015;
        public static final int updateRate=0x7f070010;
    }
    public static final class style {
        public static final int button_sytle=0x7f080001;
        public static final int text_style=0x7f080000;
    }
}
