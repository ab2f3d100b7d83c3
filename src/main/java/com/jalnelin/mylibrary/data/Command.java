/*
 * Numeric command codes, one per service request, handed to AsynHttpClient as in WalletTransfer's
 * CMD_TransferBalance call.
 */
package com.jalnelin.mylibrary.data;

public class Command {
    public static final int CMD_ChangePwd = 1;
    public static final int CMD_CheckBalance = 2;
    public static final int CMD_ReloadElektrik = 3;
    public static final int CMD_PlnPasca = 4;
    public static final int CMD_Login = 5;
    public static final int CMD_ReloadList = 6;
    public static final int CMD_PlnToken = 7;
    /**
     * The codes skip numbers and are not declared in order; 8, 14 and 19, among others, have no
     * constant.
     */
    public static final int CMD_Game = 9;
    public static final int CMD_TransferBalance = 10;
    public static final int CMD_WalletRegister = 11;
    public static final int CMD_TrxReport = 12;
    public static final int CMD_Deposit = 13;
    public static final int CMD_Complain = 17;
    public static final int CMD_ComplainReport = 18;
    public static final int CMD_TicketKA = 20;
    /**
     * CMD_Anz has the same value as CMD_TicketKA, so the two send the same code and cannot both be
     * case labels in one switch.
     */
    public static final int CMD_Anz = 20;
    public static final int CMD_Jiwasraya = 21;
    public static final int CMD_Aora = 25;
    public static final int CMD_Halo = 26;
    public static final int CMD_BmriDeposit = 42;
    public static final int CMD_BmriCashIn = 50;
    public static final int CMD_BmriCashOut = 51;
    public static final int CMD_FinAdira = 52;
    public static final int CMD_FinMcf = 53;
    public static final int CMD_FinMaf = 54;
    public static final int CMD_PayRegister = 32;
    public static final int CMD_Paycode = 34;
    public static final int CMD_PdamUpdate = 43;
    public static final int CMD_PlnCetakUlangPRA = 35;
    public static final int CMD_PlnCetakUlangPSC = 36;
    public static final int CMD_TicketKA_Action = 37;
    public static final int CMD_ReqPassword = 38;
    public static final int CMD_SendRegID = 39;
    public static final int CMD_Kencleng = 40;
    public static final int CMD_WalletDeposit = 30;
    public static final int CMD_Pdam = 15;
    public static final int CMD_Indovision = 23;
    public static final int CMD_ReloadFisik = 16;
    /**
     * CMD_Editprofile has the same value as CMD_PlnPasca.
     */
    public static final int CMD_Editprofile = 4;
    public static final int CMD_Mutasi = 24;
    public static final int CMD_Mandiri10 = 44;
    public static final int CMD_Mandiri10_token = 46;
    public static final int CMD_Airplane = 55;
    public static final int CMD_BPJS_01 = 56;
    public static final int CMD_BPJS_02 = 57;
    public static final int CMD_BPJS_03 = 58;


    /**
     * Enum form of a subset of the codes; getValue returns each constant's number, so
     * Pdam.getValue() is 15, matching CMD_Pdam. Reload is 4, like CMD_PlnPasca, while Wom (27) and
     * Baf (29) have no int constant above.
     */
    public enum CmdList {
        Reload(4),
        Login(5),
        PlnToken(7),
        Game(9),
        Pdam(15),
        Anz(20),
        Jiwasraya(21),
        Indovision(23),
        Aora(25),
        Halo(26),
        Wom(27),
        Baf(29),
        PayRegister(32),
        Paycode(34);

        private final int id;

        CmdList(int id) {
            this.id = id;
        }

        public int getValue() {
            return id;
        }
    }
}
