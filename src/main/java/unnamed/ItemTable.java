/*
 * Describes 14 pickup items as parallel arrays that share one index, 0 to 13, with ids equal to
 * that index.
 */
package unnamed;

public final class ItemTable {
    /**
     * 拾取物品表
     */
    public ItemTable() {
        ids = (new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13});

        names = (new String[]{"初级体力药剂", "中级体力药剂", "高级体力药剂", "终极体力药剂",
                    "超级生命胶囊", "爽口薄荷糖", "红牛胶囊", "XT-07药片",
                    "急救药水", "手枪子弹", "冲锋枪子弹", "散弹枪子弹",
                    "格林子弹", "道具箱"
                });
        // Items with the same code share a type: entries 0 to 3 all have 1, and entries 9 to 12
        // all have 7.
        types = (new byte[]{1, 1, 1, 1, 2, 3, 5, 4,
                    6, 7, 7, 7,
                    7, 0
                });
        amounts = (new int[]{2, 4, 8, 36, 5, 1, 1, 1,
                    1, 1, 5, 3,
                    5, 0
                });
        icons = (new byte[]{0, 1, 28, 2, 5, 3, 6, 7,
                    4, 29, 12, 13,
                    14, 11
                });
        byte[] unusedValues = (new byte[]{5, 5, 5, 5, 1, 1, 5, 5,
                    1, 0, 5, 5,
                    5, 3
                });
        prices = (new int[]{
                    200, 1000, 2000, 5000, 10000, 9900, 9900, 9900,
                    25500, 0, 4000, 4800,
                    5000, 1500});
        descriptions = (new String[]{"恢复200点体力", "恢复400点体力", "恢复800点体力", "恢复全部体力",
                    "增加体力上限50", "暂时增加幸运值", "暂时增加攻击力", "暂时增加获得的经验值",
                    "自动使用.在你生命危急时它将自动恢复10%体力.", "无限手枪子弹盒",
                    "一盒冲锋枪子弹", "一盒散弹枪子弹", "一盒格林枪子弹",
                    "一个箱子里面不知道是什么东西,很多任务都需要它."});
    }

    byte[] ids;
    String[] names;
    byte[] types;
    int[] amounts;
    byte[] icons;
    private int[] prices;
    String[] descriptions;

    // full price when buying, half price otherwise
    final int getPrice(int index, boolean buying) {
        if (buying) {
            return prices[index];
        }
        return prices[index] >> 1;
    }
}
