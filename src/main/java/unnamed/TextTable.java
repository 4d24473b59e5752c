package unnamed;

public final class TextTable extends app.engine.GlyphTable {

    public TextTable() {
        
        this.names = new String[6];
        this.divisors = new byte[6];
        this.labels = new String[6];
        this.alternates = new String[6];
        this.advances = new byte[6];
        
        this.names[0] = "1060000000";
        this.divisors[0] = 20;
        this.labels[0] = "\u60a8\u5c06\u9009\u62e9\u4f7f\u7528\u7531\u793a\u4f8b\u5f00\u53d1\u5546\u63d0\u4f9b\u7684\u638c\u4e0a\u5a31\u4e50\u4e1a\u52a1\uff0c\u4fe1\u606f\u8d392\u5143/\u6761(\u4e0d\u542b\u901a\u4fe1\u8d39)\uff0c\u7ee7\u7eed\u70b9\u64ad\u5f00\u59cb\u4eab\u53d7\u670d\u52a1\uff0c\u8fd4\u56de\u5219\u4e0d\u6263\u8d39\u3002\u6263\u8d39\u6210\u529f\uff0c\u5219\u4e0b\u53d1\u77ed\u4fe1\u63d0\u793a\uff0c\u8bf7\u653e\u5fc3\u4f7f\u7528\u3002\u5ba2\u670d\u7535\u8bdd\uff1a01000000000";
        this.alternates[0] = "SMS_COMMAND_PLACEHOLDER";
        this.advances[0] = 40;
        this.names[1] = "1060000000";
        this.divisors[1] = 20;
        this.labels[1] = "\u60a8\u5c06\u9009\u62e9\u4f7f\u7528\u7531\u793a\u4f8b\u5f00\u53d1\u5546\u63d0\u4f9b\u7684\u638c\u4e0a\u5a31\u4e50\u4e1a\u52a1\uff0c\u4fe1\u606f\u8d392\u5143/\u6761(\u4e0d\u542b\u901a\u4fe1\u8d39)\uff0c\u7ee7\u7eed\u70b9\u64ad\u5f00\u59cb\u4eab\u53d7\u670d\u52a1\uff0c\u8fd4\u56de\u5219\u4e0d\u6263\u8d39\u3002\u6263\u8d39\u6210\u529f\uff0c\u5219\u4e0b\u53d1\u77ed\u4fe1\u63d0\u793a\uff0c\u8bf7\u653e\u5fc3\u4f7f\u7528\u3002\u5ba2\u670d\u7535\u8bdd\uff1a01000000000";
        this.alternates[1] = "SMS_COMMAND_PLACEHOLDER";
        this.advances[1] = 20;
        this.names[2] = "1060000000";
        this.divisors[2] = 20;
        this.labels[2] = "\u60a8\u5c06\u9009\u62e9\u4f7f\u7528\u7531\u793a\u4f8b\u5f00\u53d1\u5546\u63d0\u4f9b\u7684\u638c\u4e0a\u5a31\u4e50\u4e1a\u52a1\uff0c\u4fe1\u606f\u8d392\u5143/\u6761(\u4e0d\u542b\u901a\u4fe1\u8d39)\uff0c\u7ee7\u7eed\u70b9\u64ad\u5f00\u59cb\u4eab\u53d7\u670d\u52a1\uff0c\u8fd4\u56de\u5219\u4e0d\u6263\u8d39\u3002\u6263\u8d39\u6210\u529f\uff0c\u5219\u4e0b\u53d1\u77ed\u4fe1\u63d0\u793a\uff0c\u8bf7\u653e\u5fc3\u4f7f\u7528\u3002\u5ba2\u670d\u7535\u8bdd\uff1a01000000000";
        this.alternates[2] = "SMS_COMMAND_PLACEHOLDER";
        this.advances[2] = 20;
        this.names[3] = "1060000000";
        this.divisors[3] = 20;
        this.labels[3] = "\u60a8\u5c06\u9009\u62e9\u4f7f\u7528\u7531\u793a\u4f8b\u5f00\u53d1\u5546\u63d0\u4f9b\u7684\u638c\u4e0a\u5a31\u4e50\u4e1a\u52a1\uff0c\u4fe1\u606f\u8d392\u5143/\u6761(\u4e0d\u542b\u901a\u4fe1\u8d39)\uff0c\u7ee7\u7eed\u70b9\u64ad\u5f00\u59cb\u4eab\u53d7\u670d\u52a1\uff0c\u8fd4\u56de\u5219\u4e0d\u6263\u8d39\u3002\u6263\u8d39\u6210\u529f\uff0c\u5219\u4e0b\u53d1\u77ed\u4fe1\u63d0\u793a\uff0c\u8bf7\u653e\u5fc3\u4f7f\u7528\u3002\u5ba2\u670d\u7535\u8bdd\uff1a01000000000";
        this.alternates[3] = "SMS_COMMAND_PLACEHOLDER";
        this.advances[3] = 20;
        this.names[4] = "1060000000";
        this.divisors[4] = 20;
        this.labels[4] = "\u60a8\u5c06\u9009\u62e9\u4f7f\u7528\u7531\u793a\u4f8b\u5f00\u53d1\u5546\u63d0\u4f9b\u7684\u638c\u4e0a\u5a31\u4e50\u4e1a\u52a1\uff0c\u4fe1\u606f\u8d392\u5143/\u6761(\u4e0d\u542b\u901a\u4fe1\u8d39)\uff0c\u7ee7\u7eed\u70b9\u64ad\u5f00\u59cb\u4eab\u53d7\u670d\u52a1\uff0c\u8fd4\u56de\u5219\u4e0d\u6263\u8d39\u3002\u6263\u8d39\u6210\u529f\uff0c\u5219\u4e0b\u53d1\u77ed\u4fe1\u63d0\u793a\uff0c\u8bf7\u653e\u5fc3\u4f7f\u7528\u3002\u5ba2\u670d\u7535\u8bdd\uff1a01000000000";
        this.alternates[4] = "SMS_COMMAND_PLACEHOLDER";
        this.advances[4] = 20;
        this.names[5] = "1060000000";
        this.divisors[5] = 20;
        this.labels[5] = "\u60a8\u5c06\u9009\u62e9\u4f7f\u7528\u7531\u793a\u4f8b\u5f00\u53d1\u5546\u63d0\u4f9b\u7684\u638c\u4e0a\u5a31\u4e50\u4e1a\u52a1\uff0c\u4fe1\u606f\u8d392\u5143/\u6761(\u4e0d\u542b\u901a\u4fe1\u8d39)\uff0c\u7ee7\u7eed\u70b9\u64ad\u5f00\u59cb\u4eab\u53d7\u670d\u52a1\uff0c\u8fd4\u56de\u5219\u4e0d\u6263\u8d39\u3002\u6263\u8d39\u6210\u529f\uff0c\u5219\u4e0b\u53d1\u77ed\u4fe1\u63d0\u793a\uff0c\u8bf7\u653e\u5fc3\u4f7f\u7528\u3002\u5ba2\u670d\u7535\u8bdd\uff1a01000000000";
        this.alternates[5] = "SMS_COMMAND_PLACEHOLDER";
        this.advances[5] = 20;
    }

    /**
     * Returns the fee notice of the first charge point whose price is the given number of yuan, or null if none is.
     */
    public String getFeeNotice(int yuan) {
        for (int i = 0; i < this.advances.length; i++) {
            if (this.getAdvance(i) / 10 == yuan) {
                return this.labels[i];
            }
        }
        return null;
    }
}
