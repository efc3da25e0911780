/*
 * Builds and migrates the local SQLite sales database through Android's SQLiteOpenHelper. A fresh
 * install runs the base script array and then every migration step in ascending version order, so
 * a new database ends up with the same schema as an upgraded one. An upgrade runs only the steps
 * mapped to versions above the stored one. Each step is a public method that issues one or more
 * execSQL statements. They depend on one another: later steps alter or refill tables that earlier
 * steps or the base script create.
 */
package com.norbenor.distrilogic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Solo se tiene que cambiar las versiones en varios metodos
 *   onUpgrade --> incrementar las versiones en actualizar
 */

public class VentasBDDHelper extends SQLiteOpenHelper {

	/**
	 * File name the no-argument constructor passes to SQLiteOpenHelper, which opens or creates the
	 * database under this name.
	 */
	public static final String NOMBRE_BDD = "bdd_ventas";
	/**
	 * Schema version requested by the no-argument constructor. When the version stored in the
	 * database file is lower, SQLiteOpenHelper calls onUpgrade with the stored and requested
	 * numbers. Adding a migration means raising this number, adding a matching case in onUpgrade,
	 * and appending the same call at the end of onCreate.
	 */
	public static final int VERSION = 20;
	/**
	 * Base schema that onCreate executes in array order, one statement per execSQL call. Tables
	 * come before the inserts that seed them, so reordering entries can make an insert hit a
	 * missing table. The seeded parametro rows use ids 1, 2, 3 and 6. The documento porc_iva
	 * default of 12 matches the IVA value seeded in parametro.
	 */
	public static final String[] SENTENCIA_CREACION_TABLAS = {
            " CREATE TABLE tipo_documento (  id INTEGER  PRIMARY KEY NOT NULL,  nombre TEXT,  sigla VARCHAR(3)  )"

            ,  " CREATE TABLE tipo_pago ( id INTEGER  NOT NULL PRIMARY KEY, nombre TEXT )"

            ,  " CREATE TABLE banco ( id INTEGER  NOT NULL PRIMARY KEY, nombre TEXT )"

            ,  " CREATE TABLE canal ( id INTEGER  NOT NULL PRIMARY KEY, nombre TEXT)"

            ,  " CREATE TABLE barrio ( id INTEGER  NOT NULL PRIMARY KEY, nombre TEXT)"

            ,  " CREATE TABLE motivo ( id INTEGER  NOT NULL PRIMARY KEY, nombre TEXT, id_tipo_doc INTEGER  )"

            ,  " CREATE TABLE ruta ( id INTEGER  NOT NULL PRIMARY KEY, nombre TEXT , dia TEXT,  orden INTEGER, es_ruta_diaria  BOOLEAN)"

            ,  " CREATE TABLE agente ( id INTEGER  NOT NULL PRIMARY KEY, distribuidor_id INTEGER  , nombre TEXT  , cargo TEXT , estado INTEGER  , login TEXT  , password TEXT  )"

            ,  " CREATE TABLE producto (  id INTEGER  NOT NULL PRIMARY KEY,  codigo TEXT,  codigo_sap TEXT,  nombre TEXT  NOT NULL,  descripcion TEXT ,  aplica_iva INTEGER  ,  es_combo INTEGER  ,  linea TEXT,  grupo TEXT,  marca TEXT,  embalaje INTEGER  ,  cant_real INTEGER  ,  aplica_irbp BOOLEAN  , precio_base DOUBLE NOT NULL, precio_pvp DOUBLE NOT NULL,  orden INTEGER  ,  core BOOLEAN  ,  stock INTEGER   )"

            ,  " CREATE TABLE  cliente  (   id  INTEGER  NOT NULL PRIMARY KEY,  cliente_id_db INTEGER NOT NULL,  orden  INTEGER NOT NULL,   codigo  TEXT  ,   codigo_sap  TEXT  ,   canal_id  INTEGER  ,   ruta_id  INTEGER  ,  nombre  TEXT  ,  identificacion  TEXT  ,  razon_social  TEXT  ,  direccion  TEXT  ,  referencia  TEXT  ,  telefono  TEXT  ,  celular  TEXT  ,  email  TEXT  ,  descuento  double  ,  cupo_credito  double  ,  val_identificacion  BOOLEAN  ,  estado  INTEGER  ,  barrio_id  INTEGER   , latitud  double   , longitud  double   , cartera  double   , forma_pago  integer   , mod_fecha  TEXT   , dias_credito INTEGER  , sincronizado INTEGER ,  frecuencia INTEGER NOT NULL, aplica_iva BOOLEAN ,  porcentaje_iva double NOT NULL, FOREIGN KEY (canal_id) REFERENCES canal(id), FOREIGN KEY (ruta_id) REFERENCES ruta(id));"

            ,  "  CREATE TABLE  documento  (   id INTEGER PRIMARY KEY   AUTOINCREMENT ,   nombre text ,  documento_id  INTEGER  ,   distribuidor_id  INTEGER  ,   agente_id  INTEGER  ,   cliente_id  INTEGER  ,   codigo  TEXT  ,    tipo_doc_id  INTEGER  ,   nve_id  INTEGER  ,   fecha  TEXT ,   fecha_fin  TEXT ,   porc_iva  DOUBLE DEFAULT '12' ,   porc_desc  DOUBLE DEFAULT '0' ,   total_desc_cli  DOUBLE DEFAULT '0' ,   total_desc_pro  DOUBLE DEFAULT '0' ,   subtotal_bruto  DOUBLE DEFAULT '0' ,   subtotal_neto  DOUBLE DEFAULT '0' ,   subtotal_neto_sin_imp  DOUBLE DEFAULT '0' ,   total_iva  DOUBLE DEFAULT '0' ,   total  DOUBLE DEFAULT '0' ,   obs  TEXT  ,   estado  INTEGER  ,  latitud  DOUBLE  ,  longitud  DOUBLE  ,  sincronizado INTEGER   ,   forma_pago INTEGER ,   factura_cli INTEGER ,   total_pvp  DOUBLE DEFAULT '0' ,   cancelado BOOLEAN  ,  saldo DOUBLE  ,  dias_credito INTEGER  , FOREIGN KEY (tipo_doc_id) REFERENCES tipo_documento(id), FOREIGN KEY (agente_id) REFERENCES agente(id)); "

            ,  " CREATE TABLE documento_detalle (  id INTEGER  PRIMARY KEY AUTOINCREMENT ,  nombre  TEXT  ,  producto_id INTEGER  NOT NULL,  documento_id INTEGER  NOT NULL,  precio_u DOUBLE  NOT NULL,  cantidad INTEGER  NOT NULL,  aplica_iva BOOLEAN  NOT NULL,  es_combo BOOLEAN  ,  porc_desc DOUBLE DEFAULT '0' NOT NULL,  desc_cliente DOUBLE DEFAULT '0' NOT NULL,  desc_producto DOUBLE DEFAULT '0' NOT NULL,  total_iva DOUBLE DEFAULT '0' NOT NULL,  subtotal_bruto DOUBLE DEFAULT '0' NOT NULL,  subtotal_neto DOUBLE DEFAULT '0' NOT NULL,  total DOUBLE DEFAULT '0' NOT NULL,  es_promo BOOLEAN DEFAULT '0' NOT NULL,  fecha TEXT  , id_padre INTEGER  , has_promo BOOLEAN DEFAULT '0' NOT NULL,  producto_codigo  TEXT  ,  precio_pvp DOUBLE  NOT NULL,  in_combo BOOLEAN  NOT NULL,  sin_stock BOOLEAN  NOT NULL,  motivo_id INTEGER  NOT NULL,  FOREIGN KEY (producto_id) REFERENCES producto(id), FOREIGN KEY (documento_id) REFERENCES documento(id)) "

            ,  " CREATE TABLE recibo_detalle (  id INTEGER  PRIMARY KEY AUTOINCREMENT,  nombre  TEXT  ,  documento_id INTEGER  , documento_venta_id INTEGER  , codigo_doc_venta TEXT  ,  tipo_pago_id INTEGER  , num_doc TEXT  , cuenta TEXT  , fecha_fin TEXT  , banco_id INTEGER   , monto DOUBLE  , FOREIGN KEY (tipo_pago_id) REFERENCES tipo_pago(id), FOREIGN KEY (documento_id) REFERENCES documento(id))"

            ,  " CREATE TABLE descuento ( \tproducto_id INTEGER  NOT NULL, nombre  TEXT  ,  canal_id INTEGER  NOT NULL, descuento DOUBLE  , fecha_ini DATE  , fecha_fin DATE  , FOREIGN KEY (producto_id) REFERENCES producto(id), FOREIGN KEY (canal_id) REFERENCES canal(id)) "

            ,  " CREATE TABLE promocion ( producto_id INTEGER  , producto_promocion_id INTEGER  , cantidad INTEGER  , cantidad_promocion INTEGER  , canal_id INTEGER  , fecha_ini DATE  , fecha_fin DATE   )"

            ,  " CREATE TABLE combo ( producto_id INTEGER  , producto_combo_id INTEGER  , cantidad INTEGER  , descuento DOUBLE  , es_promo INTEGER )"

            ,  " CREATE TABLE estado_cuenta_cliente ( id INTEGER   PRIMARY KEY, cliente_id INTEGER  , tipo_documento_id INTEGER  , codigo_documento TEXT  , obs TEXT  , total DOUBLE  , suma_saldo BOOLEAN  , saldo double  , usuario_crea TEXT  , fecha date  , FOREIGN KEY (tipo_documento_id) REFERENCES tipo_documento(id), FOREIGN KEY (cliente_id) REFERENCES cliente(id) )"

            ,  " CREATE TABLE parametro ( id INTEGER   PRIMARY KEY, nombre TEXT  , valor DOUBLE  , valor_txt TEXT  , tppar_id INTEGER , tppar_nombre text )"

            ,  " CREATE TABLE exhibidor (  id INTEGER  PRIMARY KEY,  nombre TEXT  )"

            ,  " CREATE TABLE cliente_exhibidor ( id INTEGER  PRIMARY KEY AUTOINCREMENT,  cliente INTEGER ,  exhibidor INTEGER ,  cantidad INTEGER ,  observacion TEXT ,  estado INTEGER ,  sincronizado INTEGER )"

            ,  " insert into parametro (id,nombre,valor,valor_txt) values (1, 'ITEMS', 20, 'ITEMS') "
            ,  " insert into parametro (id,nombre,valor,valor_txt) values (2, 'IVA', 12.0, 'iva') "
            ,  " insert into parametro (id,nombre,valor,valor_txt) values (3, 'DESCUENTO MAX CLIENTE', 3, 'MAX DESC') "
            ,  " insert into parametro (id,nombre,valor,valor_txt) values (6, 'DESCUENTO MAX PRO', 5, 'MAX DESC') "
            ,  " insert into tipo_documento (id,nombre,sigla)  values(1,'Pedido','PED') "
            ,  " insert into tipo_documento (id,nombre,sigla)    values(2,'Factura','FAC')  "
            ,  " insert into tipo_documento (id,nombre,sigla)   values(3,'Nota de credito','NCR')   "
            ,  " insert into tipo_documento (id,nombre,sigla)   values(4,'No visita','NVE')  "
            ,  " insert into tipo_documento (id,nombre,sigla)  values(8,'Recibo','REB')   "
            ,  " insert into tipo_pago (id,nombre)  values(1,'EFECTIVO')   "
            ,  " insert into tipo_pago (id,nombre)  values(2,'CHEQUE')   "
            ,  " insert into tipo_pago (id,nombre)  values(3,'NOTA CREDITO')   "
            ,  " insert into tipo_pago (id,nombre)  values(4,'RETENCION')   "
            ,  " insert into tipo_pago (id,nombre)  values(5,'TRANSFERENCIA')"

	};


	/**
	 * Drop statements for the app's tables, child tables listed before the tables they reference.
	 * None uses IF EXISTS, so executing one for a table that is absent throws an SQLException.
	 */
	public static final String[] SENTENCIA_DROP_TABLAS = {
            "drop table estado_cuenta_cliente;",
            "drop table combo;",
            "drop table promocion;",
            "drop table descuento;",
            "drop table recibo_detalle;",
            "drop table pedido_detalle;",
            "drop table documento;",
            "drop table cliente;",
            "drop table producto;",
            "drop table agente;",
            "drop table ruta;",
            "drop table motivo;",
            "drop table barrio;",
            "drop table canal;",
            "drop table tipo_pago;",
            "drop table tipo_documento;",
            "drop table cliente_exhibidor;",
            "drop table exhibidor;",
            "drop table lista_precios;",
            "drop table calendario;",
            "drop table tabla_campo;"
	};
	


	/**
	 * Lets the caller choose the file name, cursor factory and version instead of the class
	 * constants. SQLiteOpenHelper uses that version for its create and upgrade decisions.
	 */
	public VentasBDDHelper(Context context, String nombre,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, nombre, factory, version);
		// Logs the version requested by the caller, not the version stored in the file.
		System.out.println("CURRENT VERSION BASE DE DATOS:" + version);
	}

	
	/**
	 * Usual entry point: opens bdd_ventas at VERSION with the default cursor factory.
	 */
	public VentasBDDHelper(Context context) {
		super(context, NOMBRE_BDD, null, VERSION);
		
		
	}

	/**
	 * Called by SQLiteOpenHelper only when the database file has no schema yet. SQLiteOpenHelper
	 * runs it inside a transaction, so an exception in any statement rolls back every table and
	 * leaves the database uncreated.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// Runs the base scripts strictly in array order, because the inserts need their tables to
		// exist.
		for (int i = 0; i < SENTENCIA_CREACION_TABLAS.length; i++) {
			db.execSQL(SENTENCIA_CREACION_TABLAS[i]);
		}

		System.out.println("SENTENCIA CREACIÓN BDD");
			//ubicar nuevas actualizaciones


        updateVersion28042020(db);
        // The migration steps follow in the same ascending order as the onUpgrade cases. Tables
        // created by early steps must exist before later steps alter or repopulate them. For
        // example, tipo_identificacion is created by the version-5 step and then emptied and
        // refilled by the version-8 step.
        updateVersion29042020(db);
        updateVersion30042020(db);
        updateVersion01062020(db);

        // Steps for versions 11 through 20, in order. A new step must be appended here as well as
        // added to onUpgrade, otherwise fresh installs and upgraded installs end up with different
        // schemas.
        updateVersion17102020(db);
        updateVersion19102020(db);
        updateVersion20102020(db);
        updateVersion21102020(db);
        updateVersion05112020(db);
        updateVersion08122020(db);
        updateVersion09122020(db);
        updateVersion091220202116(db);
        updateVersion220220212149(db);
        updateVersion200720211146(db);


	}

	/**
	 * Applies every mapped step whose version lies above versionAnterior and at or below
	 * versionNueva. SQLiteOpenHelper wraps the call in a transaction and stores the new version
	 * only after it returns, so a failing step leaves the stored version unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int versionAnterior,
			int versionNueva) {
		// Inside this callback the stored version has not been updated yet, so this logs the old
		// version. Example: an upgrade from 12 logs 12.
		int currentVersion = db.getVersion();
        System.out.println("CURRENT VERSION DB onUpgrade(..):" + currentVersion);
        // aplica en orden cada version posterior a la anterior hasta la nueva
        for (int index = ++versionAnterior; index <= versionNueva; index++) {
			// The pre-increment makes the loop start one past the old version. Example:
			// versionAnterior 12 and versionNueva 20 runs cases 13 through 20. Versions 6, 7, 9
			// and 10 have no case, so they fall to default and change nothing. A jump from 2 to 5
			// runs cases 3, 4 and 5 in that order.
			switch (index) {				
				case 3:
                    updateVersion28042020(db);
                    System.out.println("ACTUALIZÓ LA VERSIÓN TRES");
					break;
				case 4:
                    updateVersion29042020(db);
                    System.out.println("ACTUALIZÓ LA VERSIÓN CUATRO");
					break;
				case 5:
                    updateVersion30042020(db);
                    System.out.println("ACTUALIZÓ LA VERSIÓN CINCO");
                    break;
				case 8:
                    updateVersion01062020(db);
                    System.out.println("ACTUALIZÓ LA VERSIÓN 8");
					break;
                case 11:
                    updateVersion17102020(db);
                    System.out.println("ACTUALIZÓ LA VERSIÓN 11");
		            break;
		        case 12:
                    updateVersion19102020(db);
                    System.out.println("ACTUALIZÓ LA VERSIÓN 12");
		            break;
				case 13:
                    updateVersion20102020(db);
                    System.out.println("ACTUALIZÓ LA VERSIÓN 13");
					break;
				case 14:
                    updateVersion21102020(db);
                    System.out.println("ACTUALIZÓ LA VERSIÓN 14");
					break;
				case 15:
                    updateVersion05112020(db);
                    System.out.println("ACTUALIZÓ LA VERSIÓN 15");
					break;
				case 16:
                    updateVersion08122020(db);
                    System.out.println("ACTUALIZÓ LA VERSIÓN 16");
					break;
				case 17:
					updateVersion09122020(db);
                    System.out.println("ACTUALIZÓ LA VERSIÓN 17");
					break;
				case 18:
					updateVersion091220202116(db);
                    System.out.println("ACTUALIZÓ LA VERSIÓN 18");
					break;
				case 19:
					updateVersion220220212149(db);
					System.out.println("ACTUALIZÓ LA VERSIÓN 19");
					break;
                // Version 20 has no break, so control continues into default, which only breaks.
                case 20:
                    updateVersion200720211146(db);
                    System.out.println("ACTUALIZACIÓN VERSIÓN 20");
				// Handles versions with no schema change, including versions above 20 until a case
				// is added for them.
				default:
					break;
			}		
		}

        System.out.println("SENTENCIA OnUpgrade EJECUTADA CORRECTAMENTE");

	}
    /**
     * Version 20: adds the resumen_agente table. Its primary key on agente_id allows one row per
     * agent, so inserting a second row for the same agent fails unless a replace or conflict
     * clause is used.
     */
    public void updateVersion200720211146(SQLiteDatabase db){
        String tablaEstadist ="CREATE TABLE \"resumen_agente\" (\n" +
                "\t\"agente_id\" INTEGER,\n" +
                "\t\"anio\" INTEGER,\n" +
                "\t\"mes\" INTEGER,\n" +
                "\t\"dia\" INTEGER,\n" +
                "\t\"fecha\" DATE,\n" +
                "\t\"universo_clientes\" INTEGER,\n" +
                "\t\"numero_clientes_ruta\" INTEGER,\n" +
                "\t\"objetivo_num_pedidos\" INTEGER,\n" +
                "\t\"objetivo_porc_pedidos\" DOUBLE,\n" +
                "\t\"objetivo_venta_pedidos\" DOUBLE,\n" +
                "\t\"real_num_visitas\" INTEGER,\n" +
                "\t\"real_porc_visitas\" DOUBLE,\n" +
                "\t\"real_num_pedidos\" INTEGER,\n" +
                "\t\"real_porc_pedidos\" DOUBLE,\n" +
                "\t\"real_venta_pedidos\" DOUBLE,\n" +
                "\t\"objetivo_venta_mes\" DOUBLE,\n" +
                "\t\"objetivo_num_efectividad\" INTEGER,\n" +
                "\t\"objetivo_porc_efectividad\" DOUBLE,\n" +
                "\t\"real_porc_ventas\" DOUBLE,\n" +
                "\t\"real_ventas\" DOUBLE,\n" +
                "\t\"real_num_efectividad\" INTEGER,\n" +
                "\t\"real_porc_efectividad\" DOUBLE,\n" +
                "\t\"proyeccion_venta\" DOUBLE,\n" +
                "\t\"proyeccion_porc\" DOUBLE,\n" +
                "\t\"proyeccion_drop\" DOUBLE,\t\n" +
                "\tPRIMARY KEY(\"agente_id\")\n" +
                ");";
        db.execSQL(tablaEstadist);


        // distribucion_numerica gets its own autoincrement Id, so one agent-free row can be kept
        // per anio, mes and marca_id combination. None of those columns is unique.
        tablaEstadist ="CREATE TABLE \"distribucion_numerica\" (\n" +
                "\t\"Id\"\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\n" +
                "\t\"anio\"\tINTEGER,\n" +
                "\t\"mes\"\tINTEGER,\n" +
                "\t\"marca_id\"\tINTEGER,\n" +
                "\t\"marca_nombre\"\tTEXT,\n" +
                "\t\"objetivo_num_clientes\"\tINTEGER,\n" +
                "\t\"objetivo_porc_distribucion_numerica\"\tDOUBLE,\n" +
                "\t\"real_num_clientes\"\tINTEGER,\n" +
                "\t\"real_porc_distribucion_numerica\"\tDOUBLE,\n" +
                "\t\"real_num_clientes_faltan\"\tINTEGER);";
        db.execSQL(tablaEstadist);

    }
    /**
     * Version 19: creates tabla_campo with an explicit integer id that the inserting code must
     * supply.
     */
    public void updateVersion220220212149(SQLiteDatabase db){

        String tabla_campo ="CREATE TABLE tabla_campo ( id INTEGER NOT NULL PRIMARY KEY  , \n" +
                "\tnombre_tabla  TEXT,\n" +
                "\tnombre_campo  TEXT,\n" +
                "\tcontrol_id TEXT);";
        db.execSQL(tabla_campo);
    }

    /**
     * Version 18: adds dia_id to cliente. It must run on a cliente table that already exists,
     * which the base script guarantees.
     */
    public void updateVersion091220202116(SQLiteDatabase db){
        // SQLite rejects ALTER TABLE ADD of a NOT NULL column without a non-null default, so
        // DEFAULT (0) is required. Existing rows receive 0.
        String alterCliente ="ALTER TABLE cliente ADD dia_id INTEGER NOT NULL DEFAULT (0);\n";
        db.execSQL(alterCliente);
    }
    /**
     * Version 17: adds dia_id to ruta. Existing routes get 0, for the same NOT NULL reason as the
     * cliente column.
     */
    public void updateVersion09122020(SQLiteDatabase db){
        String alterRuta ="ALTER TABLE ruta ADD dia_id INTEGER NOT NULL DEFAULT (0);\n";
        db.execSQL(alterRuta);
    }
    /**
     * Version 16: adds fecha_ultimo_pedido to cliente, then creates calendario. SQLite matches
     * table names without regard to case, so the uppercase CLIENTE refers to the cliente table.
     */
    public void updateVersion08122020(SQLiteDatabase db){
        String alterCliente ="ALTER TABLE CLIENTE ADD fecha_ultimo_pedido datetime; ";
        db.execSQL(alterCliente);

        // Id is an INTEGER PRIMARY KEY, so it becomes the rowid and is assigned automatically when
        // an insert omits it.
        String tablaCalendario ="CREATE TABLE \"calendario\" (\n" +
                "\t\"Id\"\tINTEGER,\n" +
                "\t\"fecha\"\tdate NOT NULL,\n" +
                "\t\"anio\"\tINTEGER NOT NULL,\n" +
                "\t\"mes\"\tINTEGER NOT NULL,\n" +
                "\t\"dia\"\tINTEGER NOT NULL,\n" +
                "\t\"dia_semana_es\"\tINTEGER NOT NULL,\n" +
                "\t\"dia_semana_en\" INTEGER NOT NULL,\n" +
                "\t\"semana_mes\" INTEGER NOT NULL,\n" +
                "\t\"dia_nombre\"\tTEXT,\n" +
                "\tPRIMARY KEY(\"Id\")\n" +
                "); ";
        db.execSQL(tablaCalendario);
    }

    /**
     * Version 15: adds cli_vis_id, fecha_visita and fecha_siguiente_visita to cliente. These are
     * three separate statements because execSQL runs a single statement per call. Existing rows
     * get null in each new column.
     */
    public void updateVersion05112020(SQLiteDatabase db){
        String alterCliente ="ALTER TABLE cliente ADD cli_vis_id INTEGER; ";
        db.execSQL(alterCliente);
        alterCliente ="ALTER TABLE cliente ADD fecha_visita date; ";
        db.execSQL(alterCliente);
        alterCliente ="ALTER TABLE cliente ADD fecha_siguiente_visita date; ";
        db.execSQL(alterCliente);


    }


    /**
     * Version 14: creates lista_precios. Price columns and grupo_lista_precio_id default to 0 and
     * are NOT NULL, so inserts may omit them. The foreign key points at producto.id.
     */
    public void updateVersion21102020(SQLiteDatabase db) {
        //tabal lista de precio
        String lista_precio = "CREATE TABLE \"lista_precios\" (" +
                "\"id\"\tINTEGER NOT NULL PRIMARY KEY," +
                "\"producto_id\"\tINTEGER," +
                "\"precio_base\"\tDOUBLE NOT NULL DEFAULT(0)," +
                "\"precio_pvp\"\tDOUBLE NOT NULL DEFAULT(0)," +
                "\"fecha_inicio\"\tDATE," +
                "\"fecha_fin\"\tDATE," +
                "\"grupo_lista_precio_id\" INTEGER NOT NULL DEFAULT(0)," +
                "FOREIGN KEY(\"producto_id\") REFERENCES producto(\"id\")" +
                ");";
        db.execSQL(lista_precio);
    }

    /**
     * Version 13: adds nullable pro_id to producto.
     */
    public void updateVersion20102020(SQLiteDatabase db) {
        //producto
        String producto = "ALTER TABLE producto ADD pro_id INTEGER;";
        db.execSQL(producto);

    }

    /**
     * Version 12: adds two nullable integer columns to producto, each with its own execSQL call.
     */
    public void updateVersion19102020(SQLiteDatabase db) {
        //combo
        String producto = "ALTER TABLE producto ADD es_componente_combo INTEGER; ";
        db.execSQL(producto);
        producto = "ALTER TABLE producto ADD pro_id_tp_combo INTEGER; ";
        db.execSQL(producto);

    }

    /**
     * Version 11: adds price-list and portfolio columns to agente, cliente, producto and canal,
     * then creates frecuencia. If any statement fails, the surrounding transaction undoes the
     * whole upgrade.
     */
    public void updateVersion17102020(SQLiteDatabase db) {
        //tabal agente
        String agente = "ALTER TABLE agente ADD portafolio_id INTEGER; ";
        db.execSQL(agente);
        agente = "ALTER TABLE agente ADD portafolio_nombre TEXT; ";
        db.execSQL(agente);
        //cliente
        String cliente = "ALTER TABLE cliente ADD grupo_lista_precio INTEGER;";
        db.execSQL(cliente);
        //producto
        String producto = "ALTER TABLE producto ADD grupo_lista_precio INTEGER;";
        db.execSQL(producto);
        //canal
        String canal = "ALTER TABLE canal ADD grupo_lista_precio_id INTEGER;";
        db.execSQL(canal);
        canal = "ALTER TABLE canal ADD grupo_lista_precio_nombre TEXT;";
        db.execSQL(canal);
        // frecuencia requires both id and dias_repite on insert, since neither has a default.
        String frecuencia = "CREATE TABLE frecuencia(" +
                "id INTEGER NOT NULL," +
                "nombre TEXT," +
                " dias_repite INTEGER NOT NULL," +
                " PRIMARY KEY (\"id\")" +
                ")";
        db.execSQL(frecuencia);
    }

    /**
     * Version 8: resets tipo_identificacion to exactly three rows, ids 1 to 3. On a fresh install
     * this runs right after the version-5 step has inserted the same rows. Deleting first keeps
     * the inserts from colliding with existing primary keys.
     */
    public void updateVersion01062020(SQLiteDatabase db) {
        // Without this delete, the inserts below would fail with a primary key conflict, because
        // ids 1 to 3 already exist.
        String delete_identificacion = "delete from tipo_identificacion; ";
        db.execSQL(delete_identificacion);
        String insert_identificacion1 = "INSERT INTO tipo_identificacion(id, nombre) VALUES (1, 'CÉDULA'); ";
        db.execSQL(insert_identificacion1);
        String insert_identificacion2 = "INSERT INTO tipo_identificacion(id, nombre) VALUES (2, 'RUC'); ";
        db.execSQL(insert_identificacion2);
        String insert_identificacion3 = "INSERT INTO tipo_identificacion(id, nombre) VALUES (3, 'PASAPORTE'); ";
        db.execSQL(insert_identificacion3);
    }
    /**
     * Version 5: creates tipo_identificacion and seeds it with ids 1 to 3. The version-8 step
     * later depends on this table existing.
     */
    public void updateVersion30042020(SQLiteDatabase db) {
        String tipo_identificacion= "CREATE TABLE tipo_identificacion( id INTEGER  PRIMARY KEY NOT NULL, nombre varchar(25));";
        db.execSQL(tipo_identificacion);
        String insert_identificacion1= "INSERT INTO tipo_identificacion(id, nombre) VALUES (1, 'CÉDULA');";
        db.execSQL(insert_identificacion1);
        String insert_identificacion2= "INSERT INTO tipo_identificacion(id, nombre) VALUES (2, 'RUC');";
        db.execSQL(insert_identificacion2);
        String insert_identificacion3= "INSERT INTO tipo_identificacion(id, nombre) VALUES (3, 'PASAPORTE');";
        db.execSQL(insert_identificacion3);

    }

    /**
     * Version 4: adds a nullable tipo_identificacion integer column to cliente. Its name matches
     * the table created in version 5.
     */
    public void updateVersion29042020(SQLiteDatabase db) {
        String alterCliente= "alter table cliente add tipo_identificacion INTEGER;";
        db.execSQL(alterCliente);
    }
    /**
     * Version 3: adds nullable fecha_inicio and fecha_fin date columns to producto, one ALTER per
     * execSQL call.
     */
    public void updateVersion28042020(SQLiteDatabase db) {
        String alterProducto = "alter table producto add COLUMN fecha_inicio DATE;";
        db.execSQL(alterProducto);
        alterProducto = "alter table producto add COLUMN fecha_fin DATE;";
        db.execSQL(alterProducto);
    }
}
