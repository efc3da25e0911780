#!/usr/bin/env python3
# Stand-in for the company's SOAP (.asmx) service, for development and tests only: every answer is
# computed from data.json and the request; what the app sends is kept in memory for the process's life.
import argparse, calendar, json, os, sys, threading
import xml.etree.ElementTree as ET
from datetime import date, datetime, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from xml.sax.saxutils import escape

DIAS = ["Lunes", "Martes", "Miércoles", "Jueves", "Viernes", "Sábado", "Domingo"]
LOCK = threading.Lock()
D = {}      # data set, mutated by writes
DOCS = []   # documents: served (from data) and received
SEEN = {}   # (agent, local id, type, date) -> server ids, so a resent document is not stored twice


class Fault(Exception):
    pass


def today():
    return date.today()


def iso(d):
    return d.strftime("%Y-%m-%dT%H:%M:%S") if isinstance(d, datetime) else d.strftime("%Y-%m-%dT00:00:00")


def num(v, default=0):
    try:
        return float(str(v).strip().replace(",", "."))
    except (TypeError, ValueError):
        return default


def ival(p, k, default=0):
    return int(num(p.get(k), default))


def r2(v):
    return round(v + 0.0, 2)


def opt(v):
    return v if v not in ("", None) else None


def agent(aid):
    return next((a for a in D["agentes"] if a["Id"] == aid), None)


def route(rid):
    return next((r for r in D["rutas"] if r["Id"] == rid), None)


def client(cid):
    return next((c for c in D["clientes"] if c["Id"] == cid), None)


def prod(pid):
    return next((x for x in D["productos"] if x["Id"] == pid), None)


def wd_es(d):
    return d.isoweekday()


def route_day(r):
    return today() + timedelta(days=r["off"])


def client_agent(c):
    r = route(c["RutaId"])
    return r["Age"] if r else 0


def dis_ok(dis, aid=None):
    a = agent(aid) if aid is not None else None
    return dis in {x["IdDis"] for x in D["agentes"]} and (aid is None or (a is not None and a["IdDis"] == dis))


def clients_of(aid, rid=None):
    return [c for c in D["clientes"] if c["Estado"] != 0 and client_agent(c) == aid and (rid is None or c["RutaId"] == rid)]


def group_of(c):
    ch = next((x for x in D["canales"] if x["CanalId"] == c["CanalId"]), None)
    return ch["Grupo"] if ch else 2


def price(pid, grp):
    pr = prod(pid)["pr"]
    return pr[min(max(grp, 1), len(pr)) - 1]


def in_portfolio(x, por):
    return por in x.get("por", [1, 2])


# ---- documents ----
def totals(doc):
    """Computes lines and totals: line net = qty x price less line and header discounts; IVA on taxed products."""
    lines, net, iva = [], 0.0, 0.0
    for ln in doc["lines"]:
        p = prod(ln["Id"]) or {}
        n = r2(ln["Cant"] * ln["Pvd"] * (1 - ln.get("Desc", 0) / 100) * (1 - doc.get("DS", 0) / 100))
        t = r2(n * doc["PorcIva"] / 100) if p.get("AplicaIva") else 0.0
        lines.append(dict(ln, net=n, iva=t, Name=p.get("Name", ""), CodPro=p.get("Codigo", ""), EsCmb=bool(p.get("EsCombo"))))
        net, iva = net + n, iva + t
    return lines, r2(net), r2(iva), r2(net + iva)


def saldo(doc):
    return max(0.0, r2(totals(doc)[3] - doc["paid"]))


def cartera(c):
    return r2(sum(saldo(d) for d in DOCS if d["tp"] == 2 and d["Cli"] == c["Id"]))


def doc_agent(d):
    return d.get("Age") or client_agent(client(d["Cli"]) or {"RutaId": 0})


def load_docs():
    for key, tp in (("documentos", 2), ("sugeridos", 11)):
        for s in D[key]:
            c = client(s["Cli"])
            g = group_of(c)
            doc = {"Id": s["Id"], "Cli": s["Cli"], "tp": tp, "fecha": datetime.combine(today() + timedelta(days=s["d"]), datetime.min.time()) + timedelta(hours=10),
                   "FP": s.get("FP", 1), "PorcIva": c["PorcentajeIVA"], "DS": 0.0, "Cod": ("001-001-%07d" if tp == 2 else "SUG-%d") % s["Id"],
                   "lines": [{"Id": i, "Cant": q, "Pvd": price(i, g)} for i, q in s["l"]]}
            doc["paid"] = totals(doc)[3] if s.get("pagado") else s.get("abono", 0.0)
            DOCS.append(doc)


def doc_row(d):
    lines, net, iva, tot = totals(d)
    c = client(d["Cli"])
    sal = saldo(d)
    dven = max(0, (today() - d["fecha"].date()).days - c["DiasCredito"]) if sal > 0 else 0
    return {"DocumentoId": d["Id"], "DisId": agent(doc_agent(d))["IdDis"], "AgeId": doc_agent(d), "CliId": d["Cli"], "Cod": d["Cod"], "TpDcId": 2,
            "Fecha": iso(d["fecha"]), "PorcIva": float(d["PorcIva"]), "TotIVA": iva, "Tot": tot, "Est": 4, "FPago": d["FP"], "Pagado": sal <= 0,
            "Saldo": sal, "DVen": dven,
            "LstDtPrd": ("DetalleProducto", [{"Id": l["Id"], "Name": l["Name"], "CodPro": l["CodPro"], "Pvd": l["Pvd"], "Cant": l["Cant"], "EsCmb": l["EsCmb"],
                                              "TotIva": l["iva"], "Tot": r2(l["net"] + l["iva"]), "EsPrm": bool(l.get("EsPrm")), "SnStock": False} for l in lines])}


def client_docs(cid, tp):
    return sorted([d for d in DOCS if d["tp"] == tp and d["Cli"] == cid], key=lambda d: d["fecha"], reverse=True)


def pick_docs(p, tp):
    aid, rid, n, back = ival(p, "IdAge"), ival(p, "IdRuta"), ival(p, "numDoc", 5), ival(p, "diasAtras", 31)
    if not dis_ok(ival(p, "IdDis"), aid):
        return []
    out = []
    for c in clients_of(aid, rid):
        ds = client_docs(c["Id"], tp)
        recent = [d for d in ds if (today() - d["fecha"].date()).days <= back][:n]
        out += [d for d in ds if d in recent or (tp == 2 and saldo(d) > 0)]
    return out


# ---- SOAP methods ----
def m_getFecha(p):
    n = datetime.now()
    return "%d/%d/%d %s %s" % (n.month, n.day, n.year, n.strftime("%I:%M:%S"), "AM" if n.hour < 12 else "PM")


def m_getDatosVendedor(p):
    a = next((a for a in D["agentes"] if a["UsrLogin"] == (p.get("strLogin") or "").strip() and a["Password"] == (p.get("strPassword") or "").strip()), None)
    if not a or not a["Activo"]:
        return {"Activo": False}
    return {k: a[k] for k in ("Activo", "Id", "Name", "IdDis", "Cargo", "Estado", "UsrLogin", "Password", "PortafolioId", "PortafolioNombre")}


def next_visit(c):
    fv = c.get("fv")
    return fv if fv and fv >= today() else route_day(route(c["RutaId"]))


def cal_start():
    return today() - timedelta(days=7)


def m_getRuteroAgente(p):
    aid = ival(p, "IdAge")
    if not dis_ok(ival(p, "IdDis"), aid):
        return ("Cliente", [])
    rows = []
    for c in sorted(clients_of(aid), key=lambda c: (route(c["RutaId"])["Orden"], c["Orden"])):
        nv = next_visit(c)
        freq = next((f["DiasRepite"] for f in D["frecuencias"] if f["FrecuenciaId"] == c["CliFrecId"]), 7)
        last = client_docs(c["Id"], 2)
        ci = (nv - cal_start()).days + 1
        rows.append({"Id": c["Id"], "Name": c["Name"], "Orden": c["Orden"], "Codigo": c["Codigo"], "CodSAP": opt(c.get("CodSAP")), "CanalId": c["CanalId"],
                     "RutaId": c["RutaId"], "NumIdent": opt(c.get("NumIdent")), "RazonSocial": opt(c.get("RazonSocial")), "Direc": opt(c.get("Direc")),
                     "ReferDirec": opt(c.get("ReferDirec")), "Telefono": opt(c.get("Telefono")), "Celular": opt(c.get("Celular")), "Email": opt(c.get("Email")),
                     "Descuento": float(c["Descuento"]), "CupoCredito": float(c["CupoCredito"]), "Latitud": float(c["Latitud"]), "Longitud": float(c["Longitud"]),
                     "Cartera": cartera(c), "ValidaIdent": bool(c["ValidaIdent"]), "BarrioId": c["BarrioId"], "DiasCredito": c["DiasCredito"],
                     "PorcentajeIVA": int(c["PorcentajeIVA"]), "Estado": c["Estado"], "TipoIdentificacionId": c["TipoIdentificacionId"],
                     "GrupoListaPrecioId": group_of(c), "ClienteVisitaId": ci if 0 < ci <= 60 else 0, "DiaId": wd_es(nv), "FormaPago": c["FormaPago"],
                     "CliFrecId": c["CliFrecId"], "FechaVisita": iso(datetime.combine(nv - timedelta(days=freq), datetime.min.time()) + timedelta(hours=9)),
                     "FechaSiguienteVisita": iso(nv), "FechaUltimoPedido": iso(last[0]["fecha"]) if last else None})
    return ("Cliente", rows)


def m_getRutasAgente(p):
    aid = ival(p, "IdAge")
    rs = [r for r in D["rutas"] if r["Age"] == aid] if dis_ok(ival(p, "IdDis"), aid) else []
    return ("Ruta", [{"Id": r["Id"], "Name": r["Name"], "Dia": DIAS[wd_es(route_day(r)) - 1], "Orden": r["Orden"], "EsRutaDiaria": r["off"] == 0,
                      "DiaId": wd_es(route_day(r))} for r in rs])


def m_getBarrios(p):
    return ("Barrio", [{"Id": b["Id"], "Name": b["Name"]} for b in D["barrios"] if b["Dis"] == ival(p, "IdDis")])


def m_getListMotivos(p):
    return ("Motivo", D["motivos"])


def m_getCanales(p):
    return ("Canal", [{"CanalId": c["CanalId"], "Name": c["Name"], "GrupoListaPrecioId": c["Grupo"], "GrupoListaPrecioNombre": D["grupos"][str(c["Grupo"])]}
                      for c in D["canales"]])


def m_getBancos(p):
    return ("Banco", D["bancos"])


def products_for(p):
    por = ival(p, "IdPortafolio")
    return [x for x in D["productos"] if in_portfolio(x, por)] if dis_ok(ival(p, "IdDistribuidor")) else []


def m_getListProductos(p):
    rows = []
    for x in products_for(p):
        r = {k: x.get(k) for k in ("Id", "Name", "Codigo", "CodSap")}
        r.update({k: bool(x.get(k)) for k in ("AplicaIva", "EsCombo", "Core", "EsComponenteCombo")})
        r.update({k: x[k] for k in ("Linea", "Grupo", "Marca", "Embalaje", "Cantidad")})
        r.update({"AplicaIRBP": x.get("AplicaIRBP", 0), "Stock": x["Stock"], "Orden": x["Orden"], "ProductoIdTpCombo": x.get("ProductoIdTpCombo", 0),
                  "LstProd": ("ProductoCombo", x["LstProd"]) if x.get("EsCombo") else None})
        rows.append(r)
    return ("Producto", rows)


def m_getListaDePrecios(p):
    ini, fin = (iso(today() + timedelta(days=d)) for d in D["lp_dias"])
    return ("ListaPrecio", [{"LprId": g * 100 + x["Id"], "ProductoId": x["Id"], "PrecioBase": b, "PrecioPvp": r2(b * 1.25), "ListaPrecioFechaInicio": ini,
                             "ListaPrecioFechaFin": fin, "GrupoListaPreciosId": g} for x in products_for(p) for g, b in enumerate(x["pr"], 1)])


def dated(rows):
    return [dict({k: v for k, v in r.items() if k != "d"}, FechaIni=iso(today() + timedelta(days=r["d"][0])), FechaFin=iso(today() + timedelta(days=r["d"][1])))
            for r in rows]


def m_getListProductosPromocion(p):
    return ("Promocion", dated(D["promociones"]) if dis_ok(ival(p, "IdDis")) else [])


def m_getListProductosDescuentos(p):
    return ("Descuento", dated(D["descuentos"]) if dis_ok(ival(p, "IdDis")) else [])


def m_getListDocumentos(p):
    return ("Documento", [doc_row(d) for d in pick_docs(p, 2)])


def m_getListDocumentosPorCliente(p):
    aid, c = ival(p, "IdAge"), client(ival(p, "IdCliente"))
    ok = c and client_agent(c) == aid and dis_ok(ival(p, "IdDis"), aid)
    return ("Documento", [doc_row(d) for d in client_docs(c["Id"], 2) if saldo(d) > 0] if ok else [])


def m_getListDocumentoSugerido(p):
    return ("Documento", [{"DocumentoId": d["Id"], "DisId": ival(p, "IdDis"), "AgeId": doc_agent(d), "CliId": d["Cli"], "Cod": d["Cod"], "TpDcId": 11,
                           "Fecha": iso(d["fecha"]), "Est": 4, "Pagado": False,
                           "LstDtPrd": ("DetalleProducto", [{"Id": l["Id"], "CodPro": l["CodPro"], "Name": l["Name"], "Cant": l["Cant"]} for l in totals(d)[0]])}
                          for d in pick_docs(p, 11)])


def m_getParametros(p):
    return ("Parametro", D["parametros"])


def m_GetPerfilExcluyeTablaCampo(p):
    return ("PerfilTablaCampo", [{k: v for k, v in r.items() if k != "Age"} for r in D["tabla_campo"] if r["Age"] == ival(p, "idAgente")])


def m_getExhibidores(p):
    return ("Exhibidor", D["exhibidores"])


def m_getExhibidoresDistribuidorAgente(p):
    aid = ival(p, "AgeID")
    ok = dis_ok(ival(p, "DisID"), aid)
    return ("ClienteExhibidor", [dict(r, Observacion=opt(r.get("Observacion"))) for r in D["cli_exh"]
                                 if ok and client(r["Cliente"]) and client_agent(client(r["Cliente"])) == aid])


def m_getListaFrecuencias(p):
    return ("Frecuencia", D["frecuencias"])


def m_GetCalendarioVisita(p):
    rows = []
    for i in range(60):
        d = cal_start() + timedelta(days=i)
        rows.append({"Fecha": iso(d), "Anio": d.year, "Mes": d.month, "Dia": d.day, "DiaSemanaES": wd_es(d), "DiaSemanaEN": d.isoweekday() % 7 + 1,
                     "SemanaMes": (d.day + d.replace(day=1).weekday() - 1) // 7 + 1, "DiaNombre": DIAS[d.weekday()]})
    return ("Calendario", rows)


# ---- dashboard figures ----
def agent_docs(aid, tp, when):
    return [d for d in DOCS if d["tp"] == tp and doc_agent(d) == aid and when(d["fecha"].date())]


def pct(a, b):
    return r2(a * 100.0 / b) if b else 0.0


def sem(v):
    return 1 if v < 40 else 2 if v < 80 else 3


def m_GetDashboardAgente(p):
    aid, t = ival(p, "agenteId"), today()
    a = agent(aid)
    if not a or not dis_ok(ival(p, "distribuidorId"), aid):
        return {}
    g = a["metas"]
    month = lambda d: (d.year, d.month) == (t.year, t.month)
    universe = clients_of(aid)
    visit = [c for c in universe if next_visit(c) == t]
    od, om = agent_docs(aid, 2, lambda d: d == t), agent_docs(aid, 2, month)
    oc = {d["Cli"] for d in od}
    vc = oc | {d["Cli"] for d in agent_docs(aid, 4, lambda d: d == t)}
    sales_d, sales_m = r2(sum(totals(d)[1] for d in od)), r2(sum(totals(d)[1] for d in om))
    eff = {d["Cli"] for d in om}
    proj = r2(sales_m / t.day * calendar.monthrange(t.year, t.month)[1])
    brands = []
    for b in D["marcas"]:
        goal = -(-len(universe) * b["ObjPorc"] // 100)
        real = len({d["Cli"] for d in om if any((prod(l["Id"]) or {}).get("Marca") == b["Name"] for l in d["lines"])})
        brands.append({"MarcaId": b["Id"], "MarcaNombre": b["Name"], "ObjetivoNumeroClientes": goal, "ObjetivoPorcentajeDistribucionNumerica": float(b["ObjPorc"]),
                       "RealNumeroClientes": real, "RealPorcentajeDistribucionNumerica": pct(real, len(universe)), "RealNumeroClientesFaltan": max(0, goal - real)})
    return {"AgenteId": aid, "Anio": t.year, "Mes": t.month, "Dia": t.day, "Fecha": iso(datetime.now().replace(microsecond=0)),
            "NumeroUniversoClientes": len(universe), "NumeroClientesVisitar": len(visit),
            "ObjetivoNumeroPedidos": -(-len(visit) * g["PorcPedidos"] // 100), "ObjetivoPorcentajePedidos": float(g["PorcPedidos"]),
            "ObjetivoVentaPedidos": float(g["VentasDia"]), "RealNumeroVisita": len(vc), "RealPorcentajeVisitas": pct(len(vc), len(visit)),
            "RealNumeroPedidos": len(oc), "RealPorcentajePedidos": pct(len(oc), len(visit)), "RealVentasPedidos": sales_d,
            "ObjetivoVentasMes": float(g["VentasMes"]), "ObjetivoNumeroEfectividad": -(-len(universe) * g["PorcEfectividad"] // 100),
            "ObjetivoPorcentajeEfectividad": float(g["PorcEfectividad"]), "RealPorcentajeVentasMes": pct(sales_m, g["VentasMes"]), "RealVentasMes": sales_m,
            "RealNumeroEfectividad": len(eff), "RealPorcentajeEfectividad": pct(len(eff), len(universe)), "ProyeccionVentasMes": proj,
            "ProyeccionPorcentajeVentasMes": pct(proj, g["VentasMes"]), "ProyeccionDropMes": r2(sales_m / len(om)) if om else 0.0,
            "ListaAgenteDistribucionNumericaEntidad": ("AgenteDistribucionNumericaEntidad", brands)}


def m_getConsultas(p):
    aid, y, mo, t = ival(p, "IdAge"), ival(p, "Anio"), ival(p, "Mes"), today()
    a = agent(aid)
    if not a or not dis_ok(ival(p, "IdDis"), aid):
        raise Fault("agente desconocido")
    inm = lambda d: (d.year, d.month) == (y, mo)
    om, today_o = agent_docs(aid, 2, inm), agent_docs(aid, 2, lambda d: d == t)
    net = lambda ds: r2(sum(totals(d)[1] for d in ds))
    sales = r2(sum(totals(d)[3] for d in om))
    rc = {k: 0.0 for k in range(1, 6)}
    for d in agent_docs(aid, 8, inm):
        for l in d["lines"]:
            rc[l["TP"]] = rc.get(l["TP"], 0.0) + l["VA"]
    n = len(clients_of(aid))
    oc = {d["Cli"] for d in om}
    cc = {d["Cli"] for d in agent_docs(aid, 4, inm)} - oc
    cov, eff = pct(len(oc) + len(cc), n), pct(len(oc), n)
    sp = pct(sales, a["metas"]["VentasMes"])
    return {"string": "PE$HO:%.2fME:%.2fVE$PR:%.2fVE:%.2fPO:%.2fSE:%dRE$EF:%.2fCH:%.2fRT:%.2fNC:%.2fTR:%.2fCU$CL:%dPE:%dCE:%dCO:%.2fEF:%.2fSC:%dSE:%d" % (
        net(today_o), net(om), a["metas"]["VentasMes"], sales, sp, sem(sp), rc[1], rc[2], rc[3], rc[4], rc[5],
        n, len(oc), len(cc), cov, eff, sem(cov), sem(eff))}


# ---- writes ----
CLIENT_FIELDS = [("CanalId", "CanID", int), ("NumIdent", "sCiRuc", str), ("RazonSocial", "sRazSoc", str), ("Name", "sNom", str), ("Direc", "sDir", str),
                 ("Telefono", "sFono", str), ("Celular", "sCelu", str), ("CliFrecId", "Fre", int), ("Descuento", "fDesc", float),
                 ("CupoCredito", "fCupoCred", float), ("RutaId", "iRutID", int), ("BarrioId", "iBarID", int), ("DiasCredito", "iDiasCred", int),
                 ("Orden", "iOrden", int), ("ReferDirec", "sRefDir", str), ("Email", "sEmail", str), ("PorcentajeIVA", "dPorcIVA", int),
                 ("Latitud", "sLatitud", float), ("Longitud", "sLongitud", float), ("TipoIdentificacionId", "shrTpIdentificacion", int)]


def save_client(p, c, aid, fp):
    if not agent(aid) or not dis_ok(ival(p, "DisID"), aid) or not (p.get("sNom") or "").strip():
        return "0"
    r = route(ival(p, "iRutID"))
    if not r or r["Age"] != aid:
        return "0"
    ruc = (p.get("sCiRuc") or "").strip()
    if ruc and any(x["NumIdent"] == ruc and x is not c for x in D["clientes"]):
        return "-1"
    if c is None:
        nid = max([1000] + [x["Id"] for x in D["clientes"]]) + 1
        c = {"Id": nid, "Codigo": "C-%04d" % nid, "CodSAP": None, "Estado": 1}
        D["clientes"].append(c)
    for k, q, f in CLIENT_FIELDS:
        v = p.get(q)
        c[k] = (v or "").strip() if f is str else f(num(v))
    c["NumIdent"], c["FormaPago"] = ruc, int(num(p.get(fp), 1))
    c["ValidaIdent"] = (p.get("bValCi") or "").lower() == "true"
    c["AplicaIVA"] = (p.get("bAplIVA") or "").lower() == "true"
    try:
        c["fv"] = datetime.strptime((p.get("fechaVisita") or "")[:10], "%Y-%m-%d").date()
    except ValueError:
        c["fv"] = None
    return str(c["Id"])


def m_insertClient(p):
    return save_client(p, None, ival(p, "AgeId"), "frmPagoId")


def m_updateClient(p):
    c = client(ival(p, "NewID"))
    return save_client(p, c, ival(p, "AgeID"), "Fpago") if c else "0"


def m_inactivarCliente(p):
    c, aid = client(ival(p, "IdCli")), ival(p, "IdAge")
    if not c or client_agent(c) != aid or not dis_ok(ival(p, "IdDis"), aid):
        return "false"
    c["Estado"] = 0
    return "true"


def cut(s, tags, ends):
    """Reads tag values in the given order; each value runs to the next expected tag (or one of ends)."""
    out = {}
    for i, t in enumerate(tags):
        if not s.startswith(t + ":"):
            raise Fault("se esperaba %s: en %r" % (t, s[:40]))
        s = s[len(t) + 1:]
        stops = [tags[i + 1] + ":"] if i + 1 < len(tags) else [e + ":" for e in ends]
        j = min([s.find(e) for e in stops if s.find(e) >= 0] + [len(s)])
        out[t], s = s[:j], s[j:]
    return out, s


HEAD = ["PD", "EP", "DI", "AG", "CL", "DS", "FP", "TP", "FE", "DC", "LA", "LG", "ND", "OB", "FV"]
LINES = {1: ["PR", "CT", "DS", "PV", "P*", "PP"], 3: ["PR", "CT", "DS", "PV", "MT"], 4: ["MT"], 8: ["IF", "TP", "VA", "ND", "CU", "BI", "FE"]}


def parse_date(s):
    for f in ("%Y-%m-%d %H:%M:%S", "%Y-%m-%dT%H:%M:%S", "%Y-%m-%d"):
        try:
            return datetime.strptime(s.strip()[:19], f)
        except ValueError:
            pass
    return datetime.now().replace(microsecond=0)


def m_setInsertDocumentsByType(p):
    s, aid, tp = (p.get("strCadena") or "").strip(), ival(p, "IdAge"), ival(p, "IdTpDoc")
    if not s or not dis_ok(ival(p, "IdDis"), aid) or tp not in LINES:
        raise Fault("cadena, agente o tipo de documento no valido")
    parsed = []
    while s:
        h, s = cut(s, HEAD, [LINES[tp][0], "PD"])
        c = client(int(num(h["CL"])))
        if int(num(h["EP"])) != tp or not c or client_agent(c) != aid:
            raise Fault("documento %s: tipo o cliente no valido" % h["PD"])
        lines = []
        while s and not s.startswith("PD:"):
            l, s = cut(s, LINES[tp], [LINES[tp][0], "PD"])
            lines.append(l)
        parsed.append((h, c, lines))
    ids = []
    for h, c, lines in parsed:
        fe = parse_date(h["FE"])
        key = (aid, h["PD"], tp, fe)
        if key in SEEN:
            ids.append(SEEN[key])
            continue
        d = {"Id": max([9000] + [x["Id"] for x in DOCS]) + 1, "Cli": c["Id"], "Age": aid, "tp": tp, "fecha": fe, "FP": int(num(h["FP"], 1)),
             "PorcIva": c["PorcentajeIVA"], "DS": num(h["DS"]), "Cod": h["ND"] or "DOC-%d" % tp, "Obs": h["OB"], "lines": [], "paid": 0.0}
        for l in lines:
            if tp in (1, 3):
                if not prod(int(num(l["PR"]))):
                    raise Fault("producto %s desconocido" % l["PR"])
                d["lines"].append({"Id": int(num(l["PR"])), "Cant": int(num(l["CT"])), "Desc": num(l["DS"]), "Pvd": num(l["PV"]),
                                   "EsPrm": l.get("P*") == "1", "MT": int(num(l.get("MT", 0)))})
                # the app sends a combo as its one line: its components are billed here, priced as the order screen prices them
                for k in prod(int(num(l["PR"]))).get("LstProd", []) if tp == 1 else []:
                    d["lines"].append({"Id": k["Id"], "Cant": k["Cant"] * int(num(l["CT"])), "Desc": k["Desc"], "EsPrm": k["Espromo"],
                                       "Pvd": 0.01 if k["Espromo"] else price(k["Id"], group_of(c)), "MT": 0})
            elif tp == 4:
                d["MT"] = int(num(l["MT"]))
            else:
                inv = next((x for x in DOCS if x["Id"] == int(num(l["IF"])) and x["tp"] == 2), None)
                if not inv:
                    raise Fault("factura %s desconocida" % l["IF"])
                d["lines"].append({"IF": inv["Id"], "TP": int(num(l["TP"])), "VA": num(l["VA"]), "ND": l["ND"], "CU": l["CU"], "BI": int(num(l["BI"], -1)), "FE": l["FE"]})
        if tp == 1:  # an order is invoiced as a settled document (TpDcId 2) and takes stock
            d.update(tp=2, Cod=h["ND"] or "PED-%d" % d["Id"])
            d["paid"] = totals(d)[3]
            for l in d["lines"]:
                prod(l["Id"])["Stock"] = max(0, prod(l["Id"])["Stock"] - l["Cant"])
        for l in d["lines"] if tp == 8 else []:
            next(x for x in DOCS if x["Id"] == l["IF"])["paid"] += l["VA"]
        DOCS.append(d)
        SEEN[key] = d["Id"]
        ids.append(d["Id"])
    return ",".join(str(i) for i in ids)


def m_insertUpdateClienteExhibidor(p):
    s, aid, n = (p.get("Cadena") or "").strip(), ival(p, "IdAge"), 0
    rows = []
    while s:
        r, s = cut(s, ["CX", "CL", "EX", "CN", "OB", "ES", "SC"], ["CX"])
        c, ex = client(int(num(r["CL"]))), int(num(r["EX"]))
        if not c or client_agent(c) != aid or not any(e["Id"] == ex for e in D["exhibidores"]):
            raise Fault("cliente o exhibidor no valido: %s/%s" % (r["CL"], r["EX"]))
        rows.append((c["Id"], ex, r))
    for cid, ex, r in rows:
        row = next((x for x in D["cli_exh"] if x["Cliente"] == cid and x["Exhibidor"] == ex), None)
        if row is None:
            row = {"Cliente": cid, "Exhibidor": ex}
            D["cli_exh"].append(row)
        row.update(Cantidad=int(num(r["CN"])), Estatus=int(num(r["ES"], 1)), Observacion=None if r["OB"] in ("", "null") else r["OB"])
        n += 1
    return str(n)


METHODS = {k[2:]: v for k, v in globals().items() if k.startswith("m_")}


# ---- SOAP framing ----
def xml(v, tag):
    if v is None:
        return '<%s xsi:nil="true"/>' % tag
    if isinstance(v, tuple):
        inner = "".join(xml(r, v[0]) for r in v[1])
    elif isinstance(v, dict):
        inner = "".join(xml(x, k) for k, x in v.items())
    elif isinstance(v, bool):
        inner = "true" if v else "false"
    elif isinstance(v, float):
        inner = repr(round(v, 7))
    else:
        inner = escape(str(v))
    return "<%s>%s</%s>" % (tag, inner, tag)


ENV = ('<?xml version="1.0" encoding="utf-8"?><soap:Envelope xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/" '
       'xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"><soap:Body>%s</soap:Body></soap:Envelope>')


def local(tag):
    return tag.rsplit("}", 1)[-1]


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        code, method = 200, "?"
        try:
            body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
            root = ET.fromstring(body)
            bodyel = next(e for e in root if local(e.tag) == "Body")
            call = list(bodyel)[0]
            method = (self.headers.get("SOAPAction") or "").strip().strip('"').rstrip("/").rsplit("/", 1)[-1] or local(call.tag)
            p = {local(e.tag): None if any(local(k) in ("nil", "null") and v in ("true", "1") for k, v in e.attrib.items()) else (e.text or "")
                 for e in call}
            if method not in METHODS:
                raise Fault("metodo desconocido: " + method)
            with LOCK:
                res = METHODS[method](p)
            out = '<%sResponse xmlns="http://distrilogic/">%s</%sResponse>' % (method, xml(res, method + "Result"), method)
        except Exception as e:  # every failure is answered as a SOAP fault
            code = 500
            out = "<soap:Fault><faultcode>soap:%s</faultcode><faultstring>%s</faultstring></soap:Fault>" % (
                "Client" if isinstance(e, (Fault, ET.ParseError, StopIteration, IndexError)) else "Server", escape("%s: %s" % (type(e).__name__, e)))
        data = (ENV % out).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", "text/xml; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, fmt, *args):
        sys.stderr.write("%s %s\n" % (self.log_date_time_string(), fmt % args))


def main():
    ap = argparse.ArgumentParser(description="SOAP stand-in for development and tests")
    ap.add_argument("--port", type=int, default=8089)
    ap.add_argument("--data", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"))
    a = ap.parse_args()
    with open(a.data, encoding="utf-8") as f:
        D.update(json.load(f))
    load_docs()
    srv = ThreadingHTTPServer(("127.0.0.1", a.port), Handler)
    print("soap stand-in listening on %d" % a.port, flush=True)
    srv.serve_forever()


if __name__ == "__main__":
    main()
