<?xml version="1.0" encoding="UTF-8"?>
<tileset version="1.10" name="tiles" tilewidth="64" tileheight="64" tilecount="66" columns="0">
 <grid orientation="orthogonal" width="1" height="1"/>
 <tile id="0">
  <image width="64" height="64" source="tiles/ground.png"/>
  <objectgroup draworder="index"><object id="1" x="0" y="0" width="64" height="64"/></objectgroup>
 </tile>
 <tile id="1">
  <properties><property name="id" value="1"/><property name="player" value="monsterSpring{val:7.5}#bullet{speed:7}"/></properties>
  <image width="64" height="64" source="tiles/player.png"/>
  <objectgroup draworder="index"><object id="1" x="14" y="4"><polygon points="0,0 36,0 36,60 0,60"/></object></objectgroup>
 </tile>
 <tile id="2">
  <properties><property name="id" value="2"/><property name="savePoint" value="1"/><property name="skin" value="fs{path:flag,t:0.5}"/></properties>
  <image width="64" height="64" source="tiles/savepoint.png"/>
  <objectgroup draworder="index"><object id="1" x="0" y="0" width="64" height="64"/></objectgroup>
 </tile>
 <tile id="3">
  <properties><property name="id" value="3"/><property name="savePoint" value="1"/><property name="victoryPoint" value="1"/><property name="skin" value="fs{path:flag,t:0.5}"/></properties>
  <image width="64" height="64" source="tiles/victory.png"/>
  <objectgroup draworder="index"><object id="1" x="0" y="0" width="64" height="64"/></objectgroup>
 </tile>
 <tile id="4">
  <properties><property name="id" value="4"/><property name="guide" value="1"/></properties>
  <image width="64" height="64" source="tiles/guide.png"/>
  <objectgroup draworder="index"><object id="1" x="0" y="0" width="64" height="64"/></objectgroup>
 </tile>
 <tile id="5">
  <properties><property name="id" value="5"/><property name="airwall" value="1"/></properties>
  <image width="64" height="64" source="tiles/airwall.png"/>
  <objectgroup draworder="index"><object id="1" x="0" y="0" width="64" height="64"/></objectgroup>
 </tile>
 <tile id="6">
  <properties><property name="id" value="6"/><property name="传送门入口" value="1"/></properties>
  <image width="64" height="64" source="tiles/portalin.png"/>
  <objectgroup draworder="index"><object id="1" x="0" y="0" width="64" height="64"/></objectgroup>
 </tile>
 <tile id="7">
  <properties><property name="id" value="7"/><property name="传送门出口" value="1"/></properties>
  <image width="64" height="64" source="tiles/portalout.png"/>
  <objectgroup draworder="index"><object id="1" x="0" y="0" width="64" height="64"/></objectgroup>
 </tile>
 <tile id="8">
  <properties><property name="id" value="8"/><property name="流沙" value="参数{拉力:-0.1,重力:0.35}"/></properties>
  <image width="64" height="64" source="tiles/sand.png"/>
  <objectgroup draworder="index"><object id="1" x="0" y="0" width="64" height="64"/></objectgroup>
 </tile>
 <tile id="9">
  <properties><property name="id" value="9"/><property name="ladder" value="drop"/><property name="skin" value="fs{path:ob8}"/></properties>
  <image width="64" height="64" source="tiles/ladderdrop.png"/>
  <objectgroup draworder="index"><object id="1" x="0" y="0" width="64" height="16"/></objectgroup>
 </tile>
 <tile id="10">
  <properties><property name="id" value="10"/><property name="ladder" value="hover"/><property name="speed" value="1.5"/></properties>
  <image width="64" height="64" source="tiles/ladderhover.png"/>
  <objectgroup draworder="index"><object id="1" x="0" y="0" width="64" height="16"/></objectgroup>
 </tile>
 <tile id="11">
  <properties><property name="id" value="11"/><property name="ladder" value="disappear{delay:1}"/></properties>
  <image width="64" height="64" source="tiles/ladderdisappear.png"/>
  <objectgroup draworder="index"><object id="1" x="0" y="0" width="64" height="16"/></objectgroup>
 </tile>
 <tile id="12">
  <properties><property name="id" value="12"/><property name="ladder" value="drop#reset{delay:2}"/></properties>
  <image width="64" height="64" source="tiles/ladderreset.png"/>
  <objectgroup draworder="index"><object id="1" x="0" y="0" width="64" height="16"/></objectgroup>
 </tile>
 <tile id="13">
  <properties><property name="id" value="13"/><property name="obstacle" value="落石{晃动间隔:1.2,掉落延迟:1,复位延迟:3,重力:0.3,碎片:stonechip}"/></properties>
  <image width="64" height="64" source="tiles/fallingstone.png"/>
  <objectgroup draworder="index"><object id="1" x="0" y="0" width="64" height="64"/></objectgroup>
 </tile>
 <tile id="14">
  <properties><property name="id" value="14"/><property name="obstacle" value="滚石{监听范围:500,角速度:70,重力:0.3}"/></properties>
  <image width="64" height="64" source="tiles/rollingstone.png"/>
  <objectgroup draworder="index"><object id="1" x="8" y="16" width="48" height="48"><ellipse/></object></objectgroup>
 </tile>
 <tile id="15">
  <properties><property name="id" value="15"/><property name="obstacle" value="1"/><property name="event" value="trampoline{force:20}"/></properties>
  <image width="64" height="64" source="tiles/trampoline.png"/>
  <objectgroup draworder="index"><object id="1" x="0" y="0" width="64" height="24"/></objectgroup>
 </tile>
 <tile id="16">
  <properties><property name="id" value="16"/><property name="obstacle" value="1"/><property name="event" value="hurt"/></properties>
  <image width="64" height="64" source="tiles/spikes.png"/>
  <objectgroup draworder="index"><object id="1" x="0" y="32" width="64" height="32"/></objectgroup>
 </tile>
 <tile id="17">
  <properties><property name="id" value="18"/><property name="item" value="gold{val:1}"/><property name="skin" value="fs{path:coin,t:0.5}"/></properties>
  <image width="64" height="64" source="tiles/gold.png"/>
  <objectgroup draworder="index"><object id="1" x="8" y="8" width="48" height="48"/></objectgroup>
 </tile>
 <tile id="18">
  <properties><property name="id" value="17"/><property name="item" value="gold{val:5}"/></properties>
  <image width="64" height="64" source="tiles/gold5.png"/>
  <objectgroup draworder="index"><object id="1" x="8" y="8" width="48" height="48"/></objectgroup>
 </tile>
 <tile id="19">
  <properties><property name="id" value="19"/><property name="item" value="gold{val:1}"/></properties>
  <image width="64" height="64" source="tiles/coin.png"/>
  <objectgroup draworder="index"><object id="1" x="8" y="8" width="48" height="48"/></objectgroup>
 </tile>
 <tile id="20">
  <properties><property name="id" value="20"/><property name="item" value="钻石{val:1}"/><property name="skin" value="fs{path:diamond,t:0.5}"/></properties>
  <image width="64" height="64" source="tiles/diamond.png"/>
  <objectgroup draworder="index"><object id="1" x="8" y="8" width="48" height="48"/></objectgroup>
 </tile>
 <tile id="21">
  <properties><property name="id" value="21"/><property name="item" value="chest{min:5,max:10}"/><property name="skin" value="fs{path:chest,t:0.5}"/></properties>
  <image width="64" height="64" source="tiles/chest.png"/>
  <objectgroup draworder="index"><object id="1" x="8" y="8" width="48" height="48"/></objectgroup>
 </tile>
 <tile id="22">
  <properties><property name="id" value="22"/><property name="item" value="宝箱{金币:3~5,钻石:1~2}"/><property name="skin" value="fs{path:chest,t:0.5}"/></properties>
  <image width="64" height="64" source="tiles/treasure.png"/>
  <objectgroup draworder="index"><object id="1" x="8" y="8" width="48" height="48"/></objectgroup>
 </tile>
 <tile id="23">
  <properties><property name="id" value="23"/><property name="item" value="speed{val:50}"/></properties>
  <image width="64" height="64" source="tiles/speed.png"/>
  <objectgroup draworder="index"><object id="1" x="8" y="8" width="48" height="48"/></objectgroup>
 </tile>
 <tile id="24">
  <properties><property name="id" value="24"/><property name="item" value="礼品箱{道具:1~2}"/><property name="skin" value="fs{path:chest,t:0.5}"/></properties>
  <image width="64" height="64" source="tiles/gift.png"/>
  <objectgroup draworder="index"><object id="1" x="8" y="8" width="48" height="48"/></objectgroup>
 </tile>
 <tile id="25">
  <properties><property name="id" value="25"/><property name="item" value="life{val:1}"/></properties>
  <image width="64" height="64" source="tiles/life.png"/>
  <objectgroup draworder="index"><object id="1" x="8" y="8" width="48" height="48"/></objectgroup>
 </tile>
 <tile id="26">
  <properties><property name="id" value="26"/><property name="item" value="bullet{val:5}"/></properties>
  <image width="64" height="64" source="tiles/bullet.png"/>
  <objectgroup draworder="index"><object id="1" x="8" y="8" width="48" height="48"/></objectgroup>
 </tile>
 <tile id="27">
  <properties><property name="id" value="27"/><property name="item" value="jumping{val:100}"/></properties>
  <image width="64" height="64" source="tiles/jumping.png"/>
  <objectgroup draworder="index"><object id="1" x="8" y="8" width="48" height="48"/></objectgroup>
 </tile>
 <tile id="28">
  <properties><property name="id" value="28"/><property name="item" value="time"/></properties>
  <image width="64" height="64" source="tiles/time.png"/>
  <objectgroup draworder="index"><object id="1" x="8" y="8" width="48" height="48"/></objectgroup>
 </tile>
 <tile id="29">
  <properties><property name="id" value="29"/><property name="item" value="magnet{radius:200}"/></properties>
  <image width="64" height="64" source="tiles/magnet.png"/>
  <objectgroup draworder="index"><object id="1" x="8" y="8" width="48" height="48"/></objectgroup>
 </tile>
 <tile id="30">
  <properties><property name="id" value="30"/><property name="item" value="变大{拉伸比例:1.25,持续时间:10}"/></properties>
  <image width="64" height="64" source="tiles/grow.png"/>
  <objectgroup draworder="index"><object id="1" x="8" y="8" width="48" height="48"/></objectgroup>
 </tile>
 <tile id="31">
  <properties><property name="id" value="31"/><property name="item" value="fall"/></properties>
  <image width="64" height="64" source="tiles/fall.png"/>
  <objectgroup draworder="index"><object id="1" x="8" y="8" width="48" height="48"/></objectgroup>
 </tile>
 <tile id="32">
  <properties><property name="id" value="57"/><property name="item" value="invincible"/></properties>
  <image width="64" height="64" source="tiles/invincible.png"/>
  <objectgroup draworder="index"><object id="1" x="8" y="8" width="48" height="48"/></objectgroup>
 </tile>
 <tile id="33">
  <properties><property name="id" value="32"/><property name="怪物" value="移动参数{速度:1}"/><property name="skin" value="spine{path:gw1}"/></properties>
  <image width="64" height="64" source="tiles/monster.png"/>
  <objectgroup draworder="index"><object id="1" x="8" y="8"><polygon points="0,0 48,0 48,56 0,56"/></object></objectgroup>
 </tile>
 <tile id="34">
  <properties><property name="id" value="33"/><property name="怪物" value="移动参数{速度:1}#怪物类型{尖刺皮肤:true}"/><property name="skin" value="spine{path:gw2}"/></properties>
  <image width="64" height="64" source="tiles/spiked.png"/>
  <objectgroup draworder="index"><object id="1" x="8" y="8"><polygon points="0,0 48,0 48,56 0,56"/></object></objectgroup>
 </tile>
 <tile id="35">
  <properties><property name="id" value="34"/><property name="怪物" value="移动参数{速度:1}#怪物类型{飞行的:true}"/><property name="skin" value="spine{path:gw3}"/></properties>
  <image width="64" height="64" source="tiles/flying.png"/>
  <objectgroup draworder="index"><object id="1" x="8" y="8"><polygon points="0,0 48,0 48,56 0,56"/></object></objectgroup>
 </tile>
 <tile id="36">
  <properties><property name="id" value="35"/><property name="怪物" value="移动参数{速度:1}#怪物类型{可以复活:true,复活延迟:2}"/><property name="skin" value="spine{path:gw4}"/></properties>
  <image width="64" height="64" source="tiles/reviving.png"/>
  <objectgroup draworder="index"><object id="1" x="8" y="8"><polygon points="0,0 48,0 48,56 0,56"/></object></objectgroup>
 </tile>
 <tile id="37">
  <properties><property name="id" value="36"/><property name="怪物" value="怪物类型{发射炮弹:true}#监听{范围:500}#子弹参数{皮肤:mbullet,移动速度:3,发射间隔:2}"/><property name="skin" value="spine{path:gw5}"/></properties>
  <image width="64" height="64" source="tiles/shooting.png"/>
  <objectgroup draworder="index"><object id="1" x="8" y="8"><polygon points="0,0 48,0 48,56 0,56"/></object></objectgroup>
 </tile>
 <tile id="38">
  <properties><property name="id" value="37"/><property name="怪物" value="怪物类型{蜘蛛:true}"/><property name="skin" value="spine{path:gw6}"/></properties>
  <image width="64" height="64" source="tiles/spider.png"/>
  <objectgroup draworder="index"><object id="1" x="8" y="8"><polygon points="0,0 48,0 48,56 0,56"/></object></objectgroup>
 </tile>
 <tile id="39">
  <properties><property name="id" value="40"/><property name="thru" value="true"/></properties>
  <image width="64" height="64" source="tiles/thru.png"/>
  <objectgroup draworder="index"><object id="1" x="0" y="0" width="64" height="16"/></objectgroup>
 </tile>
 <tile id="40">
  <properties><property name="id" value="41"/><property name="砖块" value="可破碎#碎片贴图{路径:brickchip}"/></properties>
  <image width="64" height="64" source="tiles/brickbreak.png"/>
  <objectgroup draworder="index"><object id="1" x="0" y="0" width="64" height="64"/></objectgroup>
 </tile>
 <tile id="41">
  <properties><property name="id" value="42"/><property name="砖块" value="隐藏#移动{y:27,贴图:map/tiles/brickused.png}"/></properties>
  <image width="64" height="64" source="tiles/brickhidden.png"/>
  <objectgroup draworder="index"><object id="1" x="0" y="0" width="64" height="64"/></objectgroup>
 </tile>
 <tile id="42">
  <properties><property name="id" value="43"/><property name="砖块" value="随机道具#移动{y:27,贴图:map/tiles/brickused.png}"/></properties>
  <image width="64" height="64" source="tiles/brickrandom.png"/>
  <objectgroup draworder="index"><object id="1" x="0" y="0" width="64" height="64"/></objectgroup>
 </tile>
 <tile id="43">
  <properties><property name="id" value="44"/><property name="砖块" value="移动{y:27,贴图:map/tiles/brickused.png}#可破碎#碎片贴图{路径:brickchip}"/></properties>
  <image width="64" height="64" source="tiles/brickmove.png"/>
  <objectgroup draworder="index"><object id="1" x="0" y="0" width="64" height="64"/></objectgroup>
 </tile>
 <tile id="44">
  <properties><property name="id" value="45"/><property name="砖块" value="移动{y:27,贴图:map/tiles/brickused.png}"/></properties>
  <image width="64" height="64" source="tiles/bricksolid.png"/>
  <objectgroup draworder="index"><object id="1" x="0" y="0" width="64" height="64"/></objectgroup>
 </tile>
 <tile id="45">
  <properties><property name="id" value="46"/></properties>
  <image width="64" height="64" source="tiles/cover.png"/>
 </tile>
 <tile id="46">
  <properties><property name="id" value="47"/><property name="skin" value="fs{path:coin,t:1}"/></properties>
  <image width="64" height="64" source="tiles/bush.png"/>
 </tile>
 <tile id="47">
  <image width="64" height="64" source="tiles/wall.png"/>
 </tile>
 <tile id="48">
  <properties><property name="id" value="48"/><property name="传送门出口" value="1"/></properties>
  <image width="64" height="64" source="tiles/bossexit.png"/>
 </tile>
 <tile id="49">
  <properties><property name="id" value="55"/><property name="boss下落" value="1"/><property name="skin" value="fs{path:arrow,t:0.3}"/></properties>
  <image width="64" height="64" source="tiles/arrow.png"/>
 </tile>
 <tile id="50">
  <properties><property name="id" value="50"/><property name="boss蘑菇" value="参数{生命:4,速度:2,激活范围:800}#跳跃参数{跳跃冲量:4}#狂暴参数{跳跃冲量:14,最小次数:1,最大次数:2,激活次数:2}#休息参数{激活次数:4,休息时间:3}#道具参数{出现概率:0.25,最小数量:1,最大数量:1}"/><property name="skin" value="spine{path:boss1}"/></properties>
  <image width="64" height="64" source="tiles/mushroom.png"/>
  <objectgroup draworder="index"><object id="1" x="0" y="-96"><polygon points="0,0 180,0 180,160 0,160"/></object></objectgroup>
 </tile>
 <tile id="51">
  <properties><property name="id" value="51"/><property name="boss岩石" value="参数{生命:4,激活范围:800,滚石存在时间:2.5}#道具参数{出现概率:0.3,最小数量:1,最大数量:1}#狂暴参数{激活最小次数:2,激活最大次数:2}#石锥参数{最小数量:2,最大数量:3}"/><property name="skin" value="spine{path:boss2}"/></properties>
  <image width="64" height="64" source="tiles/rock.png"/>
  <objectgroup draworder="index"><object id="1" x="0" y="-112"><polygon points="0,0 180,0 180,176 0,176"/></object></objectgroup>
 </tile>
 <tile id="52">
  <properties><property name="id" value="90"/><property name="boss熔岩" value="参数{生命:4,激活范围:800,滚石存在时间:2.5}#道具参数{出现概率:0.3,最小数量:1,最大数量:1}#狂暴参数{激活最小次数:2,激活最大次数:3}#石锥参数{最小数量:2,最大数量:3}"/><property name="skin" value="spine{path:boss5}"/></properties>
  <image width="64" height="64" source="tiles/magma.png"/>
  <objectgroup draworder="index"><object id="1" x="0" y="-136"><polygon points="0,0 200,0 200,200 0,200"/></object></objectgroup>
 </tile>
 <tile id="53">
  <properties><property name="id" value="91"/><property name="boss鳄鱼" value="参数{生命:4,速度:3,激活范围:900}#道具参数{出现概率:0.25,最小数量:1,最大数量:1}#狂暴参数{狂暴速度:6,激活最小次数:2,激活最大次数:3,持续时间:4}"/><property name="skin" value="spine{path:boss6}"/></properties>
  <image width="64" height="64" source="tiles/crocodile.png"/>
  <objectgroup draworder="index"><object id="1" x="0" y="-32"><polygon points="0,0 200,0 200,96 0,96"/></object></objectgroup>
 </tile>
 <tile id="54">
  <properties><property name="id" value="52"/><property name="obstacle" value="滚石{监听范围:500,角速度:70,重力:1}"/><property name="event" value="hurt"/></properties>
  <image width="48" height="48" source="tiles/bossstone.png"/>
  <objectgroup draworder="index"><object id="1" x="0" y="0" width="48" height="48"><ellipse/></object></objectgroup>
 </tile>
 <tile id="55">
  <properties><property name="id" value="53"/><property name="obstacle" value="滚石{监听范围:10000,角速度:1000,重力:1}"/><property name="event" value="hurt"/></properties>
  <image width="64" height="64" source="tiles/lavaball.png"/>
  <objectgroup draworder="index"><object id="1" x="0" y="0" width="64" height="64"><ellipse/></object></objectgroup>
 </tile>
 <tile id="56">
  <properties><property name="id" value="92"/><property name="boss机械" value="参数{生命:8,激活范围:600,速度:1.5}#道具参数{出现概率:0.5,最小数量:1,最大数量:1}#施法参数{激活炮弹最小次数:2,激活炮弹最大次数:3}#召唤怪物参数{怪物上限:6}#召唤炮弹参数{最小数量:2,最大数量:3,炮弹速度:4}"/><property name="skin" value="spine{path:boss3}"/></properties>
  <image width="64" height="64" source="tiles/machine.png"/>
  <objectgroup draworder="index"><object id="1" x="0" y="-106"><polygon points="0,0 190,0 190,170 0,170"/></object></objectgroup>
 </tile>
 <tile id="57">
  <properties><property name="id" value="93"/><property name="boss蝎子" value="参数{生命:20,激活范围:600}#蝎子参数{最小速度:5,最大速度:5,移动距离:600}"/><property name="skin" value="spine{path:boss4}"/></properties>
  <image width="64" height="64" source="tiles/scorpion.png"/>
  <objectgroup draworder="index"><object id="1" x="0" y="-66"><polygon points="0,0 200,0 200,130 0,130"/></object></objectgroup>
 </tile>
 <tile id="58">
  <properties><property name="id" value="60"/><property name="怪物" value="移动{x:-1.5,y:0}"/><property name="skin" value="spine{path:gw1}"/></properties>
  <image width="64" height="64" source="tiles/minion60.png"/>
  <objectgroup draworder="index"><object id="1" x="0" y="8"><polygon points="0,0 56,0 56,56 0,56"/></object></objectgroup>
 </tile>
 <tile id="59">
  <properties><property name="id" value="73"/><property name="怪物" value="移动参数{跳跃高度:4}#移动{x:1.5,y:0}"/><property name="skin" value="spine{path:gw3}"/></properties>
  <image width="64" height="64" source="tiles/minion73.png"/>
  <objectgroup draworder="index"><object id="1" x="0" y="8"><polygon points="0,0 56,0 56,56 0,56"/></object></objectgroup>
 </tile>
 <tile id="60">
  <properties><property name="id" value="70"/><property name="怪物" value="移动{x:-2,y:0}#怪物类型{尖刺皮肤:true}"/><property name="skin" value="spine{path:gw2}"/></properties>
  <image width="64" height="64" source="tiles/minion70.png"/>
  <objectgroup draworder="index"><object id="1" x="0" y="8"><polygon points="0,0 56,0 56,56 0,56"/></object></objectgroup>
 </tile>
 <tile id="61">
  <properties><property name="id" value="64"/><property name="怪物" value="移动{x:1.5,y:0}"/><property name="skin" value="spine{path:gw4}"/></properties>
  <image width="64" height="64" source="tiles/minion64.png"/>
  <objectgroup draworder="index"><object id="1" x="0" y="8"><polygon points="0,0 56,0 56,56 0,56"/></object></objectgroup>
 </tile>
 <tile id="62">
  <properties><property name="id" value="85"/><property name="skin" value="fs{path:cannonball,t:0.3,play:1}"/></properties>
  <image width="48" height="48" source="tiles/cannonball.png"/>
  <objectgroup draworder="index"><object id="1" x="0" y="0"><polygon points="0,0 48,0 48,48 0,48"/></object></objectgroup>
 </tile>
 <tile id="63">
  <properties><property name="id" value="1000"/><property name="怪物" value="怪物类型{尖刺皮肤:true}"/></properties>
  <image width="88" height="120" source="tiles/ghost1.png"/>
  <objectgroup draworder="index"><object id="1" x="0" y="12"><polygon points="0,0 76,0 76,108 0,108"/></object></objectgroup>
 </tile>
 <tile id="64">
  <properties><property name="id" value="1001"/><property name="怪物" value="怪物类型{尖刺皮肤:true}"/></properties>
  <image width="128" height="93" source="tiles/ghost2.png"/>
  <objectgroup draworder="index"><object id="1" x="0" y="13"><polygon points="0,0 112,0 112,80 0,80"/></object></objectgroup>
 </tile>
 <tile id="65">
  <properties><property name="id" value="54"/><property name="obstacle" value="落石{晃动间隔:10,掉落延迟:0.1,复位延迟:3,重力:0.2,碎片:rockchip}"/><property name="event" value="hurt"/></properties>
  <image width="64" height="64" source="tiles/stalactite.png"/>
  <objectgroup draworder="index"><object id="1" x="0" y="0" width="64" height="64"/></objectgroup>
 </tile>
</tileset>
