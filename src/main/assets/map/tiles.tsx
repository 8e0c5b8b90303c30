<?xml version="1.0" encoding="UTF-8"?>
<tileset version="1.10" name="tiles" tilewidth="64" tileheight="64" tilecount="47" columns="0">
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
</tileset>
